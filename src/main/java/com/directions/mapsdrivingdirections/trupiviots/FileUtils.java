/*
 * Moves map points between files. Points are kept in the data dir as ';'-separated text with the
 * .wgs extension: openTDF reads them and saveToTDFPath writes them. exportToZIP packs points as
 * data.txt plus their images, converting them to the local datum first when asked. extractZIP
 * unpacks such a zip, and extractTXT turns local coordinates back to WGS84 before saving. Failures
 * inside the try blocks are caught and reported as false, null, an empty result or a log line.
 */
package com.directions.mapsdrivingdirections.trupiviots;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FileUtils {
	public static final String FILE_EXT_DATA_TXT = ".txt";
	public static final String FILE_EXT_DATA_KML = ".kml";
	public static final String FILE_EXT_DATA_ZIP = ".zip";
	public static final String FILE_EXT_DATA_DXF = ".dxf";


	/**
	 * Saved point files carry this extension; conflickGPZipData, extractTXT and saveToTDF all
	 * build file names with it.
	 */
	public static final String FILE_EXT_EDIT = ".wgs";

	private static final String TAG = FileUtil.class.getSimpleName();

	private final String DEFAULT_DATA_FILE;

	public FileUtils() {
		DEFAULT_DATA_FILE = "data.txt";
	}

	public static FileUtils getInstance (){
		return new FileUtils();
	}

	private void changeXYCoord(DTOPoint p){
		double tmp = p.getX();
		p.setX(p.getY());
		p.setY(tmp);
	}
	
	/**
	 * True only for a non-empty path that names an existing regular file, so a directory gives
	 * false. extractTXT and extractZIP use it as their first check.
	 */
	public boolean checkDataFile(String path) {
		if (path == null || path.isEmpty())
			return false;

		File file = new File(path);
		return file.exists() && file.isFile();
	}

	/**
	 * Checks whether the points file that importing the given zip writes already exists in the data dir
	 * @param context
	 * @param zipPath full path of the zip file
	 * @return true if the zip holds data.txt and the matching points file already exists
	 */
	public boolean conflickGPZipData(Context context, String zipPath){
		try {
			File file = new File(zipPath);
			if (!file.exists())
				return false;

			// Replaces only the last extension: "a.b.zip" becomes "a.b.wgs", the name extractZIP
			// saves the points under when it gets no new name.
			String wgsName = file.getName().replaceFirst("[.][^.]+$", FILE_EXT_EDIT);
			// Reads entries in order until one is named exactly data.txt. A zip without that entry
			// returns false at the end of its entries, so only zips that extractZIP would import
			// can conflict.
			ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(file));
			ZipEntry zipEntry;
			do {
				zipEntry = zipInputStream.getNextEntry();
				if (zipEntry == null){
					zipInputStream.close();
					return false;
				}
			} while (!zipEntry.getName().equals("data.txt"));

			File dataFile = new File(Config.getDataDir(context) + File.separator + wgsName);
			zipInputStream.close();
			return dataFile.exists();
		} catch (Exception e){
			// An unreadable or corrupt zip counts as no conflict.
			return false;
		}
	}

	public boolean copyFile(String fromPath, String toPath){
		try {
			File orgin = new File(fromPath);
			if (!orgin.exists())
				return false;

			File target = new File(toPath);
			// An existing target is overwritten, because FileOutputStream truncates it.
			if (!target.exists()){
				target.createNewFile();
			}

			FileInputStream input = new FileInputStream(orgin);
			FileOutputStream cp = new FileOutputStream(target);
			byte[] buf = new byte[1024];
			int length;
			while ((length = input.read(buf)) > 0) {
				cp.write(buf, 0, length);
			}
			
			input.close();
			cp.close();

			return true;
		} catch (Exception e){
			// Any I/O failure returns false, including a target directory that does not exist,
			// where createNewFile throws.
			return false;
		}
	}

	public boolean existDataFile(Context context, String fname){
		File file = new File(Config.getDataDir(context) + File.separator + fname);
		return file.exists();
	}

	/**
	 * Export points to a zip file containing data.txt and the images of the points
	 * @param context
	 * @param pointList
	 * @param fname
	 * @param toLocal
	 * @return full name of zip file
	 */
	public String exportToZIP(Context context, List<GPoint> pointList, String fname, boolean toLocal){
		// exportTempFile writes the points to data.txt in the temp dir and returns "" on failure,
		// so in that case no zip is created.
		String txtPath = exportTempFile(context, pointList, toLocal);
		if (txtPath.equals("")) return null;

		try {

			// The zip is written to the data dir as fname.zip and replaces any zip of the same
			// name.
			File file = new File(Config.getDataDir(context) + File.separator + fname + FILE_EXT_DATA_ZIP);
			if (!file.exists()){
				file.createNewFile();
			}

			ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
			File txtFile = new File(txtPath);
			FileInputStream txtInput = new FileInputStream(txtFile);
			byte[] bBuffer = new byte[1024];
			
			// data.txt is always the first entry. The temp copy is deleted once it has been copied
			// in, so each export rewrites it.
			zip.putNextEntry(new ZipEntry(txtFile.getName()));
			int flength;
			while ((flength = txtInput.read(bBuffer)) != -1) {
				zip.write(bBuffer, 0, flength);
			}
			txtInput.close();
			txtFile.delete();

			File imgFile;
			FileInputStream imgInput;
			String imgDir = Config.getImageDir(context);
			Set<String> imgNames = new HashSet<String>();

			for (GPoint gp: pointList){
				// A point with no image, or whose image file is missing from the image dir, adds
				// no entry.
				if (gp.getImage() == null || gp.getImage().equals("")) continue;

				imgFile = new File(imgDir + File.separator + gp.getImage());
				// Images are stored flat under their file name; an image that two points share is
				// written once.
				if (!imgFile.exists() || !imgNames.add(imgFile.getName())) continue;

				imgInput = new FileInputStream(imgFile);
				zip.putNextEntry(new ZipEntry(imgFile.getName()));
				while ((flength = imgInput.read(bBuffer)) != -1) {
					zip.write(bBuffer, 0, flength);
				}
				imgInput.close();
			}

			zip.close();

			return file.getPath();
		} catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Writes one line per point in the layout openTDF reads: info;lat;lng;0, followed by ;image
	 * when an image is set. For example, with toLocal false, a point with info A at 21.5, 105.8
	 * and no image gives A;21.5;105.8;0.
	 */
	private String exportTempFile(Context context, List<GPoint> pointList, boolean toLocal){
		String fullPath = "";
		try {
			String dir = Config.getTempDir(context);
			File file = new File(dir + File.separator + "data.txt");
			if (!file.exists()){
				file.createNewFile();
			}
			
			BufferedWriter bw = new BufferedWriter(new FileWriter(file));

			// The local setup is used only when toLocal is set. It decides whether coordinates
			// become rounded local X/Y or local latitude and longitude.
			DTOLocalSetup localSetup = CommonUtils.loadLocalSetup(context);

			for (GPoint p : pointList){
				DTOPointblh geo = new DTOPointblh(p.getLat(), p.getLng(), 0);

				String tmp = p.getInfo() + ";";
				bw.write(tmp);

				if (toLocal){

					if (localSetup.isCoordiXY()){
						DTOPoint xy = ConverterUtils.convertWGS84BL_to_LocalXY(localSetup, geo);
						// X and Y are rounded to whole units, so fractions are lost, and they are
						// written into the latitude and longitude columns.
						tmp = Math.round(xy.getX()) + ";" + Math.round(xy.getY()) + ";" + 0;
					} else {
						// The datum shift works in radians; the file holds degrees, as extractTXT reads them.
						DTOPointblh blh = ConverterUtils.convertWGS84BLtoLocalBL(localSetup, new DTOPointblh(
								ConverterUtils.convertdegree_to_radian(p.getLat()), ConverterUtils.convertdegree_to_radian(p.getLng()), 0));
						tmp = ConverterUtils.convertRadianToDegreeDecimal(blh.getB()) + ";" + ConverterUtils.convertRadianToDegreeDecimal(blh.getL()) + ";" + 0;
					}

				} else {
					tmp = p.getLat() + ";" + p.getLng() + ";" + 0;
				}
				bw.write(tmp);

				if (p.getImage() != null && !p.getImage().equals(""))
					bw.write(";" + p.getImage());
				bw.newLine();
			}
			bw.flush();
			bw.close();

			fullPath = file.getPath();
		} catch (Exception e){
			// An empty path tells exportToZIP that writing failed.
			fullPath = "";
		}
		return fullPath;
	}
	
	/**
	 * 
	 * @param context
	 * @param fromFullpath full path with file name and extension
	 * @param bDel if true: delete source file
	 * @param newName
	 * @return path of the saved file if succeed, otherwise null
	 */
	private String extractTXT(Context context, String fromFullpath, boolean bDel, String newName){
		if (!checkDataFile(fromFullpath)) return null;

		try {
			File srcFile = new File(fromFullpath);
			if (!srcFile.exists()) return null;

			File newFile;

			// With newName null the source name keeps its stem and only its last extension
			// changes, so trip.txt is saved as trip.wgs in the data dir. Otherwise newName plus
			// .wgs is used.
			if (newName == null){
				newFile = new File(Config.getDataDir(context) + File.separator + srcFile.getName().replaceFirst("[.][^.]+$", FileUtils.FILE_EXT_EDIT));
			} else {
				newFile = new File(Config.getDataDir(context) + File.separator + newName + FileUtils.FILE_EXT_EDIT);
			}

			// openTDF returns null on any unparsable number and an empty list when no line has
			// four fields. In both cases nothing is written or deleted, but the new path is still
			// returned.
			List<GPoint> listImport = openTDF(srcFile.getPath());

			if (listImport != null && listImport.size() > 0){
				DTOLocalSetup localSetup= CommonUtils.loadLocalSetup(context);

				for (int i = 0; i < listImport.size(); i++){
					GPoint gp = listImport.get(i);

					DTOPointblh geo;
					// The file's lat/lng columns are read as local values. They are X and Y when
					// the setup uses XY; otherwise they are local latitude and longitude in
					// degrees, converted to radians first. Either way each point takes the B and L
					// of the converted result.
					if (localSetup.isCoordiXY()){
						DTOPoint localXY = new DTOPoint(gp.getLat(), gp.getLng(), 0, "");
						geo = ConverterUtils.convertLocalXYtoWgs84BL(localSetup, localXY);
					} else {
						DTOPointblh localBL = new DTOPointblh(ConverterUtils.convertdegree_to_radian(gp.getLat()),ConverterUtils.convertdegree_to_radian(gp.getLng()), 0);
						geo = ConverterUtils.convertLocalBLtoWgs84BL(localSetup, localBL);
					}
					
					listImport.get(i).setPosition(geo.getB(), geo.getL());
				}
				
				/**
				 * It means remove internal zip file content
				 */
				if (bDel) srcFile.delete();
				
				// Overwrites any existing file of that name.
				saveToTDFPath(context, listImport, newFile.getPath());
			}
			return newFile.getPath();
		}catch (Exception e){
			return null;
		}
	}
	
	/**
	 * Keeps the source file, unlike the import from a zip.
	 */
	public String extractTXT(Context context, String fromFullpath, String newName){
		return extractTXT(context, fromFullpath, false, newName);
	}
	
	public String extractZIP(Context context, String fromPath, String newName){
		if (!checkDataFile(fromPath)) return null;

		try {
			File file = new File(fromPath);
			if (!file.exists()) return null;
			
			// data.txt is unpacked into the temp dir under the zip's own name, so trip.zip gives
			// trip.txt. Every other file entry goes to the image dir and replaces any file of the
			// same name.
			ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(file));
			ZipEntry zipEntry = null;
			int flength;
			byte[] bBuffer = new byte[1024];
			String txt = Config.getTempDir(context) + File.separator + file.getName().replaceFirst("[.][^.]+$", FileUtils.FILE_EXT_DATA_TXT);
			FileOutputStream fOutput;

			while ((zipEntry = zipInputStream.getNextEntry()) != null) {
				if (zipEntry.isDirectory())
					continue;
				
				if (zipEntry.getName().equals("data.txt")){
					fOutput = new FileOutputStream(new File(txt));
				} else {
					String imgDir = Config.getImageDir(context);
					File imgFile = new File(imgDir + File.separator + zipEntry.getName());
					// skip entries that would be written outside the image dir
					if (!imgFile.getCanonicalPath().startsWith(new File(imgDir).getCanonicalPath() + File.separator))
						continue;
					fOutput = new FileOutputStream(imgFile);
				}

				// A read from the zip stream ends at the end of the current entry, so each output
				// file gets only that entry's bytes.
				while ((flength = zipInputStream.read(bBuffer)) != -1) {
					fOutput.write(bBuffer, 0, flength);
				}
				fOutput.close();
			}//<<zipInputStream
			zipInputStream.close();

			// Passing true makes extractTXT delete the temp text once the points are converted.
			// With newName null, trip.zip ends as trip.wgs, the file conflickGPZipData checks for.
			// If the zip has no data.txt, no temp file is written and the checkDataFile call in
			// extractTXT normally fails, giving null.
			return extractTXT(context, txt, true, newName);
			
		}catch(Exception e){
			return null;
		}
	}

	/**
	 * Import a text file of ';'-separated lines with at least 4 columns:
	 * 		<lat>;<lng>;<...>;<info>
	 * @param path
	 * @return list of GPoint, empty if nothing could be imported
	 */
	public List<GPoint> importFile(String path){
		List<GPoint> rsts = new ArrayList<GPoint>();

		try {
			BufferedReader rd = new BufferedReader(new FileReader(new File(path)));
			String line;
			String[] fields;
			double lat, lng;
			GPoint gp;

			while ((line = rd.readLine()) != null){
				// The -1 limit keeps trailing empty fields, so a line that ends with an empty info
				// column still counts as four fields.
				fields = line.split(";", -1);

				if (fields == null || fields.length < 4) continue;

				// A number that fails to parse ends the loop through the catch, which returns the
				// points read before that line.
				lat = Double.parseDouble(fields[0]);
				lng = Double.parseDouble(fields[1]);
				if (fields[3] == null){
					fields[3] = "";
				}

				gp = new GPoint(lat, lng);
				gp.setInfo(fields[3]);
				rsts.add(gp);
			}
			rd.close();

			return rsts;
		} catch (Exception e){
			return rsts;
		}
	}

	/**
	 * Open text file .tdf format that have
	 * info; lat; lng; 0; image
	 * @param filename
	 * @return List<GPoint>, null on error
	 */
	public List<GPoint> openTDF(String filename){
		List<GPoint> rsts = new ArrayList<GPoint>();

		BufferedReader rd = null;
		try{
			rd = new BufferedReader(new FileReader(new File(filename)));

			String line;
			String[] fields;
			double lat;
			double lng;
			String info;
			String img;
			GPoint gp;
			
			while ((line = rd.readLine()) != null){
				fields = line.split(";", -1);

				// Lines with fewer than four fields are skipped without error.
				if (fields.length < 4) continue;
				
				info = fields[0];
				// Unlike in importFile, one unparsable number makes the whole call return null.
				lat = Double.parseDouble(fields[1]);
				lng = Double.parseDouble(fields[2]);
				if (Double.isNaN(lat) || Double.isNaN(lng)) {
					continue;
				}
				
				// The image is taken only when a line has exactly five fields, so a line with more
				// fields gets no image.
				if (fields.length == 5){
					img = fields[4];
				} else img ="";
				
				gp = new GPoint(lat, lng);
				gp.setInfo(info);
				gp.setImage(img);
				rsts.add(gp);
			}			
			
		}catch(Exception e){
			return null;
		}
		
		try {
			rd.close();
		} catch (Exception e) {
		}

		return rsts;
	}

    /**
     * Read asset file in assets folder
     *
     * @param context
     * @param fileName
     * @return content of the file, empty on error
     */
    public String readAsset(Context context, String fileName) {
        InputStream is = null;
        String content = "";
        try {
            is = context.getAssets().open(fileName);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[32];
            int length;

            while ((length = is.read(buffer)) != -1) {
                baos.write(buffer, 0, length);
            }

            // Bytes are decoded with the platform default charset.
            content = baos.toString();
            baos.close();
            is.close();
        } catch (Exception e) {
            // On failure the stream is closed and "" is returned.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ex) {
                }
            }
        }
        return content;
    }

	public void saveToTDF(Context context, List<GPoint> gpList, String name){
		// The file goes to the data dir under the given name plus .wgs, so a name of trip gives
		// trip.wgs.
		String path = Config.getDataDir(context) + File.separator + name + FILE_EXT_EDIT;
		saveToTDFPath(context, gpList, path);
	}
	
	public void saveToTDFPath(Context context, List<GPoint> gpList, String filename){
		try {
			File file = new File(filename);
			
			if (!file.exists()){
				file.createNewFile();
			}
			
			BufferedWriter bw = new BufferedWriter(new FileWriter(file));

			for (GPoint p : gpList){
				// Uses the same line layout that exportTempFile writes when toLocal is false, so
				// openTDF can read the file back. Any existing file is overwritten.
				String tmp = p.getInfo() + ";" + p.getLat() + ";" + p.getLng() + ";0";
				bw.write(tmp);
				
				if (p.getImage() != null && !p.getImage().equals("")){
					bw.write(";" + p.getImage());
				}
				
				bw.newLine();
			}
			bw.flush();
			bw.close();

		} catch (Exception e){
			// Failures are only logged under TAG, so callers have no result to check.
			Log.e(TAG, e.getMessage()+"");
		}
	}

}
