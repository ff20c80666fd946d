/*
 * A static, process-wide slot that the save fills with the written file; the tests read it back
 * after sharing.
 */
package com.brilaria.photoframes.utils;

import java.io.File;

/**
 * Holds the file that the last save wrote.
 */
public class ImageFileHolder
{
	public static File file;
}
