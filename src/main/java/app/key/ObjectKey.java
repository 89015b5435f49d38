package app.key;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import q0.j_2;

import v.f_2;

/**
 * A key that wraps some other object.
 *
 * <p> {@link f_2#a(java.security.MessageDigest)} uses the string
 * representation of the object to update the digest. </p>
 */
public final class ObjectKey implements f_2 {

    /**
     * Equality, hashing and the digest all use only this wrapped object, so it must not change
     * while the key is in use.
     */
    private final Object object;

    public ObjectKey(@NonNull Object object) {
        this.object = j_2.d(object);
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
    public void a(@NonNull MessageDigest messageDigest) {
        // Only toString() feeds the digest, so two unequal objects with the same string form give
        // identical digest bytes.
        messageDigest.update(object.toString().getBytes(f_2.a));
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
