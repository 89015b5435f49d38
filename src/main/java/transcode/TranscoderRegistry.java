/*
 * Keeps an ordered list of from-class, to-class and transcoder entries, with every method holding
 * the registry's lock. Lookups first return UnitTranscoder when no conversion is needed. After
 * that, the first matching entry in registration order wins, and a lookup with no match throws.
 */
package transcode;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains all the registered transcoders.
 */
public class TranscoderRegistry {
  private final List<TranscoderEntry<?, ?>> transcoders = new ArrayList<>();

  @NonNull
  @SuppressWarnings({"unchecked", "WeakerAccess"})
  public synchronized <Z, R> ResourceTranscoder<Z, R> getTranscoder(
      @NonNull Class<Z> decodedClass, @NonNull Class<R> transcodedClass) {
    // Example: decoded BitmapDrawable with requested Drawable is already assignable, so the unit
    // transcoder is returned without scanning the list.
    if (transcodedClass.isAssignableFrom(decodedClass)) {
      return (ResourceTranscoder<Z, R>) UnitTranscoder.get();
    }

    // When entries overlap, the one registered first wins.
    for (TranscoderEntry<?, ?> entry : transcoders) {
      if (entry.matches(decodedClass, transcodedClass)) {
        return (ResourceTranscoder<Z, R>) entry.transcoder;
      }
    }

    throw new IllegalArgumentException(
        "No transcoder registered to transcode from " + decodedClass + " to " + transcodedClass);
  }

  /**
   * Returns the list of classes that the given resource class can be transcoded to, or an empty
   * list if there are no known transcodable types.
   */
  @NonNull
  public synchronized <Z, R> List<Class<R>> getTranscodeTypes(@NonNull Class<Z> resourceClass,
      @NonNull Class<R> transcodedClass) {
    List<Class<R>> result = new ArrayList<>();
    if (transcodedClass.isAssignableFrom(resourceClass)) {
      result.add(transcodedClass);
      return result;
    }

    // transcodedClass is added once per matching entry, so two matching entries give a list with
    // the same class twice.
    for (TranscoderEntry<?, ?> entry : transcoders) {
      if (entry.matches(resourceClass, transcodedClass)) {
        result.add(transcodedClass);
      }
    }
    return result;
  }

  @SuppressWarnings("rawtypes")
  public synchronized <Z, R> void register(@NonNull Class<Z> decodedClass,
      @NonNull Class<R> transcodedClass, @NonNull ResourceTranscoder<Z, R> transcoder) {
    transcoders.add(new TranscoderEntry<>(decodedClass, transcodedClass, transcoder));
  }

  @SuppressWarnings("rawtypes")
  private static final class TranscoderEntry<Z, R> {
    private final Class<Z> fromClass;
    private final Class<R> toClass;
    @SuppressWarnings("WeakerAccess")
    final ResourceTranscoder<Z, R> transcoder;

    TranscoderEntry(@NonNull Class<Z> fromClass, @NonNull Class<R> toClass,
        @NonNull ResourceTranscoder<Z, R> transcoder) {
      this.fromClass = fromClass;
      this.toClass = toClass;
      this.transcoder = transcoder;
    }

    public boolean matches(@NonNull Class<?> fromClass, @NonNull Class<?> toClass) {
      // The registered from-class must be a supertype of the decoded class, and the requested
      // class a supertype of the registered to-class. Example: an entry from Bitmap to
      // BitmapDrawable matches a request from Bitmap to Drawable.
      return this.fromClass.isAssignableFrom(fromClass) && toClass.isAssignableFrom(this.toClass);
    }
  }
}
