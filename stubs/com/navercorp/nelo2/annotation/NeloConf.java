// Stand-in for the log SDK com.navercorp.nelo2 (the app maker's own, served by no registry): the annotation an Application class may carry to
// configure logging, read by the in-tree NeloLog.
package com.navercorp.nelo2.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NeloConf {
}
