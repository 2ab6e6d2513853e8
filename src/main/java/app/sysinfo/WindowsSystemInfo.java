/*
 * Reads hardware serials on Windows by generating small VBScript programs and running them with
 * cscript. Both public lookups build a script that echoes one value and pass it to runScript.
 * runScript writes the script to a temporary file, executes it and returns the captured standard
 * output as one trimmed string.
 */
package app.sysinfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;

public final class WindowsSystemInfo extends SystemInfo {

	// Runs the given VBScript through cscript and returns its trimmed output
	private static String runScript(String s) {
		File tmpFile = null;
		BufferedReader input = null;
		// Output lines are appended with no separator, so echoed lines "AB" and "12" give "AB12".
		// After any failure the text read so far, possibly empty, is still returned.
		String str = "";

		try {
			tmpFile = File.createTempFile("temp", ".vbs");
			tmpFile.deleteOnExit();
			FileWriter fw = new FileWriter(tmpFile);
			fw.write(s);
			fw.close();

			// //NoLogo suppresses the cscript banner, so only the script's Echo output reaches
			// standard output.
			Process p = Runtime.getRuntime().exec(new String[]{"cscript", "//NoLogo", tmpFile.getPath()});
			input = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line;
			while((line = input.readLine()) != null) {
				str += line;
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(input != null) {
				try {
					input.close();
				} catch(Exception e) {
				}
			}
			// The temporary file is removed as soon as the script has run; the deleteOnExit call
			// above covers the case where this delete fails.
			if(tmpFile != null) {
				try {
					tmpFile.delete();
				} catch(Exception e) {
				}
			}
		}

		return str.trim();
	}

	public final String boardSerial() {
		// Queries WMI for Win32_BaseBoard and echoes the SerialNumber of the first board only. The
		// trailing underscore continues the ExecQuery call onto the next script line.
		final String s = "" +
			"Set objWMIService = GetObject(\"winmgmts:\\\\.\\root\\cimv2\")\n" +
			"Set colItems = objWMIService.ExecQuery _ \n" +
			"   (\"Select * from Win32_BaseBoard\")\n" +
			"For Each objItem in colItems\n" +
			"    Wscript.Echo objItem.SerialNumber\n" +
			"    Exit for\n" +
			"Next\n";

		return runScript(s);
	}

	public final String driveSerial() {
		// Expands %SystemDrive% (for example "C:"), keeps its first letter and echoes that drive's
		// SerialNumber from FileSystemObject.
		final String s =
			"Set WshShell = WScript.CreateObject(\"WScript.Shell\")\n" +
			"strSystemDrive = WshShell.ExpandEnvironmentStrings(\"%SystemDrive%\")\n" +
			"Set objFSO = CreateObject(\"Scripting.FileSystemObject\")\n" +
			"Set colDrives = objFSO.Drives\n" +
			"Set objDrive = colDrives.item(Left(strSystemDrive, 1))\n" +
			"Wscript.Echo objDrive.SerialNumber";

		return runScript(s);
	}
}
