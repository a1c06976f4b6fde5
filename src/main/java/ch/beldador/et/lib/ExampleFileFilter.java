/*
 * File chooser filter by extension; directories always pass and "*" accepts every file.
 */
package ch.beldador.et.lib;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Extensions are given without the dot.
 */
public class ExampleFileFilter extends FileFilter {
	final String[] extensions;
	final String description;

	public ExampleFileFilter(String[] extensions, String description) {
		this.extensions = extensions;
		this.description = description;
	}

	/**
	 * Directories pass so the chooser can navigate. Names match case-insensitively, so "x.PDF"
	 * passes for "pdf". An empty extension array lets only directories through.
	 */
	public boolean accept(File f) {
		if (f.isDirectory()) return true;
		for (int i = 0; i < extensions.length; i++)
			if ("*".equals(extensions[i]) || f.getName().toLowerCase().endsWith("." + extensions[i].toLowerCase())) return true;
		return false;
	}

	public String getDescription() {
		return description;
	}
}
