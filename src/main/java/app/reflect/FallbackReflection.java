/*
 * Reflection provider that always reports one fixed class; equality, hash and text all derive from
 * that class, so every instance equals every other.
 */
package app.reflect;

import androidx.activity.u_2;

public final class FallbackReflection implements ReflectionProvider {
    @Override
    public final Class getKotlinClass() {
        return u_2.class;
    }

    @Override
    public final boolean equals(Object object) {
        return (object instanceof FallbackReflection) && getKotlinClass().equals(((FallbackReflection) object).getKotlinClass());
    }

    @Override
    public final int hashCode() {
        return getKotlinClass().hashCode();
    }

    @Override
    public final String toString() {
        return getKotlinClass().toString() + " (Kotlin reflection is not available)";
    }
}
