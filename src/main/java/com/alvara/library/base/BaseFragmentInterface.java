/*
 * Two setup hooks that BaseActivity and BaseFragment implement with empty defaults.
 */
package com.alvara.library.base;

import android.view.View;

public interface BaseFragmentInterface {
   void initView(View view);
   void initData();
}
