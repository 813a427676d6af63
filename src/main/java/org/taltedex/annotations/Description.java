/*
 * Declares a documented annotation for methods and constructors whose values are kept in class
 * files but hidden from runtime reflection.
 */
package org.taltedex.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target(value = { ElementType.METHOD, ElementType.CONSTRUCTOR })
public @interface Description {

  // Each element has a default, so a bare @Description compiles; enabled reads false when omitted.
  String text() default "";

  boolean enabled() default false;

  String detail() default "";

}
