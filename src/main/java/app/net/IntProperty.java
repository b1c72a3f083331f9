/*
 * Adapts a typed int setter to Android's Property for animation. Subclasses implement setValue;
 * get and set unbox and cast for the raw Property API, and asProperty can wrap the same logic in
 * the platform IntProperty.
 */
package app.net;

import android.os.Build;
import android.util.Property;

public abstract class IntProperty<T> extends Property {
    public IntProperty() {
        // The property is created with no name and Integer as its value type.
        super(Integer.class, null);
    }

    public abstract void setValue(T object, int value);

    public Integer getValue(T object) {
        // Returns 0 unless a subclass overrides it.
        return 0;
    }

    public final void setBoxedValue(T object, Integer value) {
        // A null value throws here on unboxing.
        setValue(object, value.intValue());
    }

    @Override
    public Object get(Object object) {
        return getValue((T) object);
    }

    @Override
    public void set(Object object, Object value) {
        setBoxedValue((T) object, (Integer) value);
    }

    public Property<T, Integer> asProperty() {
        // Above API 18 the platform IntProperty is returned, which sets a primitive int; below
        // that, this object is returned.
        if (Build.VERSION.SDK_INT > 18) {
            return new android.util.IntProperty(null) {
                public Integer a(Object object) {
                    return IntProperty.this.getValue((T) object);
                }

                @Override
                public void setValue(Object object, int value) {
                    IntProperty.this.setValue((T) object, value);
                }

                @Override
                public Object get(Object object) {
                    // Reads go through a, which delegates to the outer getValue.
                    return a((T) object);
                }
            };
        }
        return this;
    }
}
