/*
 * Checks that a tree of meta actions serializes to Java source that compiles, and that copy keeps
 * a rotate action's amount and duration.
 */
package com.draviria.core.uitool.ui;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;

import java.io.File;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UICreatorMetaActionTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void anExportedTreeWithRotateAndScaleCompiles() throws Exception {
		// A root with no trigger holding a "tap" node, which carries rotate-by, rotate-to,
		// scale-to and scale-by actions.
		UICreatorMetaAction tree = UICreatorMetaAction.instance(null, UICreatorMetaAction.instance("tap",
				Actions.rotateBy(90f, 1f), Actions.rotateTo(0f, 1f), Actions.scaleTo(2f, 2f, 1f), Actions.scaleBy(1f, 1f, 1f)));
		File source = new File(folder.getRoot(), "Exported.java");
		// The wrapper supplies the imports and a float field named scale, then returns the
		// serialized tree as a single expression.
		Files.write(source.toPath(), ("import com.badlogic.gdx.math.Interpolation;\nimport com.badlogic.gdx.scenes.scene2d.actions.Actions;\n"
				+ "import com.draviria.core.uitool.ui.UICreatorMetaAction;\nclass Exported { float scale = 1f; Object tree() { return\n"
				+ tree.serialize() + ";\n} }").getBytes("UTF-8"));
		// The compiler runs with the test's own class path, so the exported source can reference
		// libGDX and this tool's classes. A return of 0 means it compiled.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
				"-cp", System.getProperty("java.class.path"), "-d", folder.getRoot().getPath(), source.getPath()));
	}

	@Test
	public void aPlayedCopyKeepsItsRotation() {
		RotateByAction copy = (RotateByAction) UICreatorMetaAction.copy(Actions.rotateBy(90f, 1f));
		assertEquals(90f, copy.getAmount(), 0);
		assertEquals(1f, copy.getDuration(), 0);
	}
}
