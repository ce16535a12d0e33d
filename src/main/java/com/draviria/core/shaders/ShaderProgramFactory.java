/*
 * Builds each shader program once per base name and shares it: a lookup reads the base name's
 * .vert and .frag text from the shader folder, compiles it and caches it in a lazily created
 * static map. A missing vertex file is replaced by the default vertex shader, while unreadable
 * text or a failed compile raises GdxRuntimeException. Single programs can be disposed and
 * evicted, and onExit drops the whole map so the next lookup starts empty.
 */
package com.draviria.core.shaders;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.draviria.core.assets.GameAssetManager;

public class ShaderProgramFactory {
    private static ObjectMap<String,ShaderProgram> shaderMaps;

    private ShaderProgramFactory()
    {
    }

    private static String getVertexShaderForFile(String fileName) {

        try {

         FileHandle fil = Gdx.files.internal(fileName);

            // When the resolver reports no such file, the default vertex shader is read instead;
            // any read error yields null, which the caller turns into an exception.
            if(GameAssetManager.assetResolver.exists(fileName, false)) {

                return fil.readString();
            } else {

                fil = Gdx.files.internal(ShaderConfig.DUNGEON_DEFAULT_VERT_SHADER);

                return fil.readString();
            }

       } catch (Exception e) {

            e.printStackTrace();

            return null;
        }
    }

    private static String getFragmentShaderForFile(String fileName) {

        try {

            FileHandle fil = Gdx.files.internal(fileName);
            return fil.readString();

        } catch (Exception e) {

            e.printStackTrace();

            return null;
        }
    }

    public static ShaderProgram getShaderForBaseName(String baseShaderName) {

        if (shaderMaps == null) {

            shaderMaps = new ObjectMap<String, ShaderProgram>();
        }

        ShaderProgram temp = shaderMaps.get(baseShaderName);

        if (temp == null) {

            // For base name "darkness" this reads SHADERS_BASE_FILE_PATH plus "darkness.vert" and
            // "darkness.frag".
            String vertStr = getVertexShaderForFile(ShaderConfig.SHADERS_BASE_FILE_PATH + baseShaderName + ".vert");
            String fragStr = getFragmentShaderForFile(ShaderConfig.SHADERS_BASE_FILE_PATH + baseShaderName + ".frag");

            if (vertStr == null || fragStr == null) {

                throw new GdxRuntimeException("Vertex or Fragment Shadel text null for: " + baseShaderName);
            }

            temp = new ShaderProgram(vertStr, fragStr);

            if (!temp.isCompiled()) {

                // The log is taken before dispose so the message keeps the compile errors; nothing
                // is cached, so the next call for this name tries again.
                String log = temp.getLog();
                temp.dispose();
                throw new GdxRuntimeException("Shader compile failed for: " + baseShaderName + "\n" + log);
            }

            shaderMaps.put(baseShaderName, temp);
        }

        return temp;
    }

    public static void disposeShaderProgram(String baseShaderName) {

        if (shaderMaps != null) {

            ShaderProgram shader = shaderMaps.get(baseShaderName);

            if (shader != null) {

                // Removed from the map before disposal so a later lookup compiles a new program
                // rather than returning this one.
                shaderMaps.remove(baseShaderName);

                shader.dispose();
            }
        }
    }

    public static void onExit() {

        if (shaderMaps != null) {

            shaderMaps.clear();
            shaderMaps = null;
        }
    }

}
