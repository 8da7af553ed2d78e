/*
 * Walks the target's class and its superclasses, and for each @From field looks up the view with
 * the annotation's id through findView, then writes it into the field by reflection. A view that
 * is not found throws, unless the field allows null.
 */
package com.nornelio.client.mobile.utils.inject;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import java.lang.reflect.Field;

/**
 * Binds each @From field to the view with its id: in an activity's content, or in a fragment's
 * view.
 */
public class Injector {

	public static void inject(Object target) {
		for (Class<?> cls = target.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
			// Fields of android.* classes, and of every class above them, are never scanned.
			if (cls.getName().startsWith("android.")) {
				break;
			}
			for (Field field : cls.getDeclaredFields()) {
				From from = field.getAnnotation(From.class);
				if (from == null) {
					continue;
				}
				View view = findView(target, from.value());
				// With canBeNull set, a missing view leaves the field null. A Fragment whose view
				// does not exist yet finds no view at all.
				if (view == null && !from.canBeNull()) {
					throw new IllegalStateException("No view for @From field " + cls.getSimpleName() + "." + field.getName());
				}
				try {
					field.setAccessible(true);
					field.set(target, view);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	private static View findView(Object target, int id) {
		if (target instanceof Activity) {
			return ((Activity) target).findViewById(id);
		}
		if (target instanceof Fragment) {
			View root = ((Fragment) target).getView();
			return root == null ? null : root.findViewById(id);
		}
		if (target instanceof View) {
			return ((View) target).findViewById(id);
		}
		// Any other target finds no view, so each of its required @From fields throws.
		return null;
	}
}
