// Stand-in for the ConvenientBanner library (com.bigkoo.convenientbanner.CBViewHolderCreator): makes one Holder per banner page.
package com.bigkoo.convenientbanner;

import com.bigkoo.convenientbanner.holder.Holder;

public interface CBViewHolderCreator<T> {
    Holder<T> createHolder();
}
