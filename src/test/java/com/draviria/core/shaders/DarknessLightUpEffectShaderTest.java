/*
 * Checks that after startShaderEffect, render still forwards to the original object's onRender,
 * using an effect allocated without its constructor and a proxy that records each method name it
 * receives.
 */
package com.draviria.core.shaders;

import static org.junit.Assert.assertEquals;

import com.draviria.animaltown.ui.popups.PopupTestSupport;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class DarknessLightUpEffectShaderTest {

	@Test
	public void objectIsRenderedWhileTheEffectRuns() throws Exception {
		final List<String> calls = new ArrayList<String>();
		// Allocated without its constructor, which compiles a shader and needs GL.
		DarknessLightUpEffectShader effect = PopupTestSupport.allocate(DarknessLightUpEffectShader.class);
		effect.originalRenderObject = (IShaderRenderedObject) Proxy.newProxyInstance(IShaderRenderedObject.class.getClassLoader(),
				new Class[] { IShaderRenderedObject.class }, (proxy, method, args) -> calls.add(method.getName()) ? null : null);
		effect.startShaderEffect();
		effect.render(null);
		assertEquals(List.of("onRender"), calls);
	}
}
