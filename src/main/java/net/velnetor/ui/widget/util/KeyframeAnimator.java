/*
 * Builder calls such as scale(position, value) add keyframes to a sorted map for each property
 * group. update(position) interpolates each group's value at that position and sets it on every
 * view. The groups are the static property arrays, which act as map keys by identity, so each
 * builder method always reaches the same map, and SCALE sets X and Y scale together. Groups are
 * applied in the order their first keyframe was added.
 */
package net.velnetor.ui.widget.util;

import android.util.Property;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Sets view properties from keyframes keyed by a position, such as a pager's scroll position. Between two keyframes
 * a value is interpolated linearly; before the first and after the last it holds that keyframe's value.
 */
public final class KeyframeAnimator {

    /**
     * Every view receives the same value.
     */
    private final View[] views;
    /**
     * Keyed by array identity: a new array holding the same properties would form a separate
     * group.
     */
    private final Map<Property<View, Float>[], TreeMap<Float, Float>> keyframes = new LinkedHashMap<>();

    private KeyframeAnimator(View[] views) {
        this.views = views;
    }

    public static KeyframeAnimator animate(View... views) {
        return new KeyframeAnimator(views);
    }

    private static final Property<View, Float>[] SCALE = properties(View.SCALE_X, View.SCALE_Y);
    private static final Property<View, Float>[] ALPHA = properties(View.ALPHA);
    private static final Property<View, Float>[] TRANSLATION_X = properties(View.TRANSLATION_X);
    private static final Property<View, Float>[] TRANSLATION_Y = properties(View.TRANSLATION_Y);
    private static final Property<View, Float>[] ROTATION = properties(View.ROTATION);

    @SafeVarargs
    private static Property<View, Float>[] properties(Property<View, Float>... properties) {
        return properties;
    }

    public KeyframeAnimator scale(float position, float value) {
        return keyframe(SCALE, position, value);
    }

    public KeyframeAnimator alpha(float position, float value) {
        return keyframe(ALPHA, position, value);
    }

    public KeyframeAnimator translationX(float position, float value) {
        return keyframe(TRANSLATION_X, position, value);
    }

    public KeyframeAnimator translationY(float position, float value) {
        return keyframe(TRANSLATION_Y, position, value);
    }

    public KeyframeAnimator rotation(float position, float value) {
        return keyframe(ROTATION, position, value);
    }

    private KeyframeAnimator keyframe(Property<View, Float>[] properties, float position, float value) {
        TreeMap<Float, Float> frames = keyframes.get(properties);
        if (frames == null) {
            frames = new TreeMap<>();
            // A group's map is created only together with the keyframe put into it, so a stored
            // map is never empty and valueAt always finds an entry on at least one side.
            keyframes.put(properties, frames);
        }
        // A second keyframe at the same position replaces the first.
        frames.put(position, value);
        return this;
    }

    public void update(float position) {
        for (Map.Entry<Property<View, Float>[], TreeMap<Float, Float>> entry : keyframes.entrySet()) {
            float value = valueAt(entry.getValue(), position);
            for (View view : views) {
                for (Property<View, Float> property : entry.getKey()) {
                    property.set(view, value);
                }
            }
        }
    }

    private static float valueAt(TreeMap<Float, Float> frames, float position) {
        // Floor and ceiling are the nearest keyframes at or below, and at or above, the position.
        Map.Entry<Float, Float> before = frames.floorEntry(position);
        Map.Entry<Float, Float> after = frames.ceilingEntry(position);
        if (before == null) {
            // Before the first keyframe, that keyframe's value holds.
            return after.getValue();
        }
        // After the last keyframe, or exactly on one, where both lookups return it, that value
        // holds; this also avoids dividing by zero.
        if (after == null || after.getKey().equals(before.getKey())) {
            return before.getValue();
        }
        // Linear: frames at 0 with value 1 and at 1 with value 0.5 give, at position 0.25, a
        // fraction of 0.25 and a value of 1 + (0.5 - 1) * 0.25 = 0.875.
        float fraction = (position - before.getKey()) / (after.getKey() - before.getKey());
        return before.getValue() + (after.getValue() - before.getValue()) * fraction;
    }
}
