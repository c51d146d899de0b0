// Stand-in for the RongCloud IM kit (io.rong.imkit.model, not served by any registry): ties a message provider to the
// message type it shows and says how the conversation screen lays it out.
package io.rong.imkit.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import io.rong.imlib.model.MessageContent;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Inherited
public @interface ProviderTag {
    Class<? extends MessageContent> messageContent();

    /** Centered row without sender (notifications). */
    boolean centerInHorizontal() default false;

    boolean showPortrait() default true;

    boolean showReadState() default false;

    /** In the conversation list, prefix the summary with the sender's name. */
    boolean showSummaryWithName() default true;
}
