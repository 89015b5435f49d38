// Stand-in for part of the on-device speech SDK com.naver.speech.nestondevicesdk (the app maker's own, served by no registry): maps an asset into memory. The asset must be
// stored uncompressed in the APK.
package assets;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public final class AssetLoader {
    private AssetLoader() {
    }

    public static MappedByteBuffer loadMappedFile(Context context, String path) throws IOException {
        try (AssetFileDescriptor descriptor = context.getAssets().openFd(path);
             FileInputStream in = new FileInputStream(descriptor.getFileDescriptor())) {
            return in.getChannel().map(FileChannel.MapMode.READ_ONLY, descriptor.getStartOffset(),
                    descriptor.getDeclaredLength());
        }
    }
}
