/*
 * Base for popup view holders. Construction inflates the layout id from initView, then calls
 * bindView and startAction, so subclasses look up views and fill them before the constructor
 * returns. The close listener and the optional data map are kept for subclasses to read. These
 * abstract hooks run inside the superclass constructor, so subclass fields set in bindView must
 * have no initializers, or Java would reset them once super returns.
 */
package com.game.m.pop.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.Map;

public abstract class BaseHolder<T, Y, U> {

    private OnCloseListener<T, Y, U> listener;

    private final Context context;

    public View view;
    private Map<String, Object> data;

    public BaseHolder(Context context, OnCloseListener<T, Y, U> onCloseListener) {
        this.context = context;
        this.listener = onCloseListener;
        // Substitutes a no-op listener so getListener never returns null for holders built with
        // this constructor.
        if (listener == null) {
            listener = new OnCloseListener<T, Y, U>() {
                @Override
                public void onClick(boolean z, T t, Y input, U u) {

                }
            };
        }
        this.view = LayoutInflater.from(context).inflate(initView(), null, false);
        bindView();
        startAction();

    }
    /**
     * Stores the listener as given, without the no-op fallback; the map is what getData returns to
     * startAction.
     */
    public BaseHolder(Context context,Map<String, Object> map, OnCloseListener<T, Y, U> onCloseListener) {
        this.context = context;
        this.listener = onCloseListener;
        this.data = map;
        this.view = LayoutInflater.from(context).inflate(initView(), null, false);
        bindView();
        startAction();

    }


    public Context getContext() {
        return context;
    }

    public OnCloseListener<T, Y, U> getListener() {
        return listener;
    }

    public void setListener(OnCloseListener<T, Y, U> listener) {
        this.listener = listener;
    }

    public Map<String, Object> getData() {
        return data;
    }

    /**
     * bindview of layout
     */
    public abstract void bindView();

    /**
     * start some action
     */
    public abstract void startAction();

    /**
     * change value dynamic
     */
    public abstract void changeValue(String ... str);

    /**
     * init the view
     */
    public abstract int initView();


    /**
     * click listener interface between host call class
     */
    public interface OnCloseListener<E, F, G> {

        public void onClick(boolean z, E e, F d, G m);

    }

}
