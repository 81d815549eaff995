/*
 * Stand-in for ConvenientBanner 1.1.x (com.bigkoo:convenientbanner), which no registry here
 * serves. Written from the app's call sites; not the library's code. In 1.1.x this interface is
 * in the root package, as HomeFragmentWithConvenientBanner imports it.
 */
package com.bigkoo.convenientbanner;

import com.bigkoo.convenientbanner.holder.Holder;

/** Makes a new page holder each time the banner needs a page view. */
public interface CBViewHolderCreator<VH extends Holder> {
    VH createHolder();
}
