// Stand-in for ButterKnife 7's @Bind (com.jakewharton:butterknife:7), which ButterKnife 8 renamed
// @BindView: the two older screens that use it are bound by their hand-written _ViewBinding classes.
package butterknife;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface Bind {
    int[] value();
}
