// Stand-in for the GrowingIO SDK's com.growingio.android.sdk.instrumentation.Instrumented: marks the
// listener methods GrowingIO's build plugin instrumented. It has no effect.
package com.growingio.android.sdk.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface Instrumented {
}
