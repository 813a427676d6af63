/*
 * Nests two member-less, class-retained marker annotations in an interface, whose member types are
 * implicitly public and static.
 */
package org.taltedex.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public interface MethodMarkers {

    @Retention(RetentionPolicy.CLASS)
    @Target({ ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.PARAMETER })
    public @interface MethodParam {}

    /**
     * Unlike MethodParam, placing this on a constructor or parameter is a compile error.
     */
    @Retention(RetentionPolicy.CLASS)
    @Target(ElementType.METHOD)
    public @interface MethodOnly {}
}
