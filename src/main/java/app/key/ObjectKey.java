package app.key;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

/**
 * A key that wraps some other object.
 *
 * <p> {@link Key#updateDiskCacheKey(java.security.MessageDigest)} uses the string
 * representation of the object to update the digest. </p>
 */
public final class ObjectKey implements Key {

    /**
     * Equality, hashing and the digest all use only this wrapped object, so it must not change
     * while the key is in use.
     */
    private final Object object;

    public ObjectKey(@NonNull Object object) {
        this.object = Preconditions.checkNotNull(object);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey) o;
            return object.equals(other.object);
        }
        return false;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Only toString() feeds the digest, so two unequal objects with the same string form give
        // identical digest bytes.
        messageDigest.update(object.toString().getBytes(CHARSET));
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{" + "object=" + object + '}';
    }
}
