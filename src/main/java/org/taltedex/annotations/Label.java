/*
 * Declares a documented, class-retained annotation for parameters, local variables and fields,
 * carrying one string.
 */
package org.taltedex.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target(value = { ElementType.PARAMETER, ElementType.LOCAL_VARIABLE, ElementType.FIELD })
public @interface Label {

  // Having no default, every use must supply it; being named value, @Label("x") shorthand works.
  String value();
}
