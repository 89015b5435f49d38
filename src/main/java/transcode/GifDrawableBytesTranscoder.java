package transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

import bytes.BytesResource;

import filter.MaxLengthInputFilter;

import gif.GifDrawable;

import resource.Resource;

import util.ByteBufferUtil;

public class GifDrawableBytesTranscoder implements DateConverter<GifDrawable, byte[]> {
  @Override
  @Nullable
  public Resource<byte[]> transcode(@NonNull Resource<GifDrawable> toTranscode,
      @NonNull MaxLengthInputFilter options) {
    // Unlike the bitmap byte transcoder, this does not recycle the input resource. The options
    // argument is ignored.
    GifDrawable gifData = toTranscode.get();
    ByteBuffer byteBuffer = gifData.getBuffer();
    return new BytesResource(ByteBufferUtil.toBytes(byteBuffer));
  }
}
