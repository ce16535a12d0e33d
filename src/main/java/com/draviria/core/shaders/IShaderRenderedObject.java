package com.draviria.core.shaders;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * What a shader effect draws: it is given the effect's shader and told before, during and after
 * each render.
 */
public interface IShaderRenderedObject {

	public void setShader(ShaderProgram shader);

	public void onPreRender(OrthographicCamera camera);

	public void onRender(OrthographicCamera camera);

	public void onPostRender(OrthographicCamera camera);
}
