/*
 * Compares each int resource id in the aapt-generated R.java under target/aapt-r with the same
 * field of the compiled R classes. A regex splits the file into its static final classes, a second
 * regex pulls each name=hex entry, and reflection reads R$type.name to compare.
 */
package com.solverix.bunny_lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The ids aapt gives res/ (target/aapt-r) are the ones the checked-in R.java names. */
public class ResourceIdsTest {

	@Test
	public void everyIdAaptGivesEqualsRJava() throws Exception {
		String generated = new String(Files.readAllBytes(
				Paths.get("target/aapt-r/com/solverix/bunny_lite/R.java")));
		Matcher type = Pattern.compile("static final class (\\w+) \\{([^}]*)\\}").matcher(generated);
		int checked = 0;
		while (type.find()) {
			Matcher entry = Pattern.compile("int (\\w+)=(0x[0-9a-f]+);").matcher(type.group(2));
			while (entry.find()) {
				Class<?> rType = Class.forName("com.solverix.bunny_lite.R$" + type.group(1));
				assertEquals(type.group(1) + "." + entry.group(1), Integer.decode(entry.group(2)),
						rType.getField(entry.group(1)).get(null));
				checked++;
			}
		}
		// Requires more than 100 matches, so an empty or unparsed file cannot pass.
		assertTrue(checked > 100);
	}
}
