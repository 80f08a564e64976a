/*
 * Marker type with no methods; it only bounds the presenter and callback generics.
 */
package com.core.sdk.base.mvp;

public interface BaseView {
}
