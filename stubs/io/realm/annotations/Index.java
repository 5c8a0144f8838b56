// Stand-in for Realm's io.realm.annotations.Index: only a marker here; the store searches by scanning.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// PARAMETER lets Kotlin put it on a constructor property (DeleteCategoryData).
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
public @interface Index {
}
