/*
 * Holds one point of an animation timeline: a fraction, an optional value of a fixed type and an
 * optional interpolator. Static factories build float or int keyframes with or without a value.
 * Each subclass keeps its value in a typed field and returns it boxed from getValue. hasValue
 * records whether a value was ever supplied, and clone copies the fraction, value and interpolator
 * into a new instance.
 */
package com.calldorado.ui.wic.animation;

import android.view.animation.Interpolator;

public abstract class Keyframe implements Cloneable {
    Class valueType;
    float fraction;
    /**
     * Stays false after the fraction-only constructors until setValue accepts a value of the right
     * type.
     */
    boolean hasValue = false;
    private Interpolator interpolator = null;
    
    public static Keyframe ofFloat(float fraction) {
        return new FloatKeyframe(fraction);
    }

    public static Keyframe ofFloatWithValue(float fraction, float value) {
        return new FloatKeyframe(fraction, value);
    }

    public static Keyframe ofInt(float fraction) {
        return new IntKeyframe(fraction);
    }

    public static Keyframe ofIntWithValue(float fraction, int value) {
        return new IntKeyframe(fraction, value);
    }

    @Override
    abstract public Keyframe clone();

    public float getFraction() {
        return fraction;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    public abstract Object getValue();

    public boolean isValueSet() {
        return hasValue;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    /**
     * Implementations ignore a value they cannot store, rather than throwing.
     */
    public abstract void setValue(Object value);

    static class FloatKeyframe extends Keyframe {
        float floatValue;

        FloatKeyframe(float fraction) {
            this.fraction = fraction;
            valueType = float.class;
        }

        FloatKeyframe(float fraction, float value) {
            this.fraction = fraction;
            floatValue = value;
            valueType = float.class;
            hasValue = true;
        }

        @Override
        public FloatKeyframe clone() {
            // The clone is built with the value-taking constructor, so it always reports
            // isValueSet true, even when the source had no value and floatValue is still 0.
            FloatKeyframe kfClone = new FloatKeyframe(getFraction(), floatValue);
            kfClone.setInterpolator(getInterpolator());
            return kfClone;
        }

        public float getFloatValue() {
            return floatValue;
        }

        @Override
        public Object getValue() {
            return floatValue;
        }

        @Override
        public void setValue(Object value) {
            // Only an exact Float is accepted. Null, a Double or an Integer leaves the old value
            // and hasValue unchanged, so setValue(1.0) (a Double) has no effect.
            if (value != null && value.getClass() == Float.class) {
                floatValue = (Float) value;
                hasValue = true;
            }
        }
    }

    static class IntKeyframe extends Keyframe {
        int intValue;

        IntKeyframe(float fraction) {
            this.fraction = fraction;
            valueType = int.class;
        }

        IntKeyframe(float fraction, int value) {
            this.fraction = fraction;
            intValue = value;
            valueType = int.class;
            hasValue = true;
        }

        @Override
        public IntKeyframe clone() {
            // As with floats, the copy always counts as having a value, using intValue 0 if none
            // was set.
            IntKeyframe kfClone = new IntKeyframe(getFraction(), intValue);
            kfClone.setInterpolator(getInterpolator());
            return kfClone;
        }

        public int getIntValue() {
            return intValue;
        }

        @Override
        public Object getValue() {
            return intValue;
        }

        @Override
        public void setValue(Object value) {
            // Only an exact Integer is accepted, so a Long or Short is silently ignored.
            if (value != null && value.getClass() == Integer.class) {
                intValue = (Integer) value;
                hasValue = true;
            }
        }
    }

    static class ObjectKeyframe extends Keyframe {
        Object objectValue;

        ObjectKeyframe(float fraction, Object value) {
            this.fraction = fraction;
            objectValue = value;
            // A null value counts as no value, and valueType then falls back to Object.class.
            hasValue = (value != null);
            valueType = hasValue ? value.getClass() : Object.class;
        }

        @Override
        public ObjectKeyframe clone() {
            ObjectKeyframe kfClone = new ObjectKeyframe(getFraction(), objectValue);
            kfClone.setInterpolator(getInterpolator());
            return kfClone;
        }

        @Override
        public Object getValue() {
            return objectValue;
        }

        @Override
        public void setValue(Object value) {
            // valueType is not updated here, so it keeps the class taken from the constructor's
            // value.
            objectValue = value;
            hasValue = (value != null);
        }
    }
}
