/*
 * Maps this library's one bound layout, titlebar_main, to its binding class for the data binding
 * library, and lists the base adapters mapper as a dependency so that mapper is consulted as well.
 */
package com.nortanex.androidutils;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.nortanex.androidutils.databinding.TitlebarMainBindingImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The bound layouts of com.nortanex.androidutils (in the form the data-binding compiler writes): the
 * root's tag "layout/titlebar_main_0" picks the binding class.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Returning null for any other layout id leaves that layout to the other mappers.
        if (layoutId != R.layout.titlebar_main) {
            return null;
        }
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // The root view's tag must match exactly; a view tagged otherwise throws instead of
        // binding the wrong views.
        if ("layout/titlebar_main_0".equals(tag)) {
            return new TitlebarMainBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for titlebar_main is invalid. Received: " + tag);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No layout here binds several root views, so this always returns null.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return "layout/titlebar_main_0".equals(tag) ? R.layout.titlebar_main : 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Only id 0 has a name here; every other id gives null.
        return id == 0 ? "_all" : null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> result = new ArrayList<>();
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
