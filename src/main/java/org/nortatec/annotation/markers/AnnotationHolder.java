/*
 * Groups seventeen marker annotations that declare no members as nested types of one class. None
 * declares @Retention or @Target, so each defaults to class-file retention, which reflection
 * cannot read at runtime.
 */
package org.nortatec.annotation.markers;

/**
 * Holder for marker annotations that declare no members.
 */
public class AnnotationHolder {

    /**
     * Nested annotation types are implicitly static, so code refers to them as
     * AnnotationHolder.Inject and needs no instance of the holder.
     */
    public @interface Inject {
    }

    public @interface Track {
    }

    public @interface Lazy {
    }

    public @interface Sync {
    }

    public @interface Retry {
    }

    public @interface Cache {
    }

    public @interface Log2 {
    }

    public @interface Trace {
    }

    public @interface Audit {
    }

    public @interface Timeout {
    }

    public @interface Throttle {
    }

    public @interface Batch {
    }

    public @interface Pool {
    }

    public @interface Queue {
    }

    public @interface Guard {
    }

    public @interface Index {
    }

    public @interface Route {
    }
}
