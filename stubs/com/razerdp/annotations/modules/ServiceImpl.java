// Stand-in for the razerdp module annotation: marks a service implementation for the
// module processor that generated the registries (com.evsarix.registry.ProviderRegistry etc.).
package com.razerdp.annotations.modules;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface ServiceImpl {
}
