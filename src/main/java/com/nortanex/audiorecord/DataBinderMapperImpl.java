/*
 * Maps the single layout wt_tio_audio_layout to its binding class for the data binding runtime and
 * chains to the base adapters mapper for other layouts. A layout resource id is first translated
 * to a local key through layoutKeys. The root view's tag must then match the expected layout tag
 * before a binding is built. A reverse lookup turns a tag back into the resource id.
 */
package com.nortanex.audiorecord;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.nortanex.audiorecord.databinding.WtTioAudioLayoutBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray layoutKeys = new SparseIntArray(1);

  static {
    // Key 1 is the switch case below; SparseIntArray returns 0 for unknown ids, which the > 0
    // check treats as not handled.
    layoutKeys.put(R.layout.wt_tio_audio_layout, 1);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = layoutKeys.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A tagless root view cannot be matched to a layout variant.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/wt_tio_audio_layout_0".equals(tag)) {
            return new WtTioAudioLayoutBindingImpl(bindingComponent, view);
          }
          // A tag naming any other variant of this layout is rejected.
          throw new IllegalArgumentException("The tag for wt_tio_audio_layout is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutKeys.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No layout is registered as multi-root, so this falls through to null once the tag check
      // passes.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Reverse of the tag check; an unknown tag yields 0.
    Integer tmpVal = LayoutLookup.idsByName.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int id) {
    // Only id 0 maps to "_all"; any other id returns null from the SparseArray.
    return BrIdLookup.namesById.get(id);
  }

  private static class BrIdLookup {
    static final SparseArray<String> namesById = new SparseArray<String>(1);
    static {
      namesById.put(0, "_all");
    }
  }

  private static class LayoutLookup {
    static final HashMap<String, Integer> idsByName = new HashMap<String, Integer>(1);
    static {
      idsByName.put("layout/wt_tio_audio_layout_0", R.layout.wt_tio_audio_layout);
    }
  }
}
