/*
 * Reads and writes device and projection calibration values kept in a properties file. The file is
 * loaded once in the constructor; setters change only the in-memory Properties, and nothing
 * reaches disk until save is called. Numeric values are stored as strings via Float.toString and
 * read back with Float.parseFloat, so a missing numeric key makes its getter throw
 * NullPointerException and a malformed one NumberFormatException. Projection plane and perspective
 * are stored as words and fall back to defaults when missing or unrecognized.
 */
package mitavel.scholz.marine.core.performance;

import java.util.Properties;

import mitavel.scholz.marine.core.utils.FilesUtil;

public class CalibrationPropertiesManager {

	private static final String DEVICE_ANGLE = "input.device.angle";
	private static final String DEVICE_PPU_RATIO = "input.device.pointsperunitratio";
	private static final String DEVICE_TRANSLATION_X = "input.device.translation.x";
	private static final String DEVICE_TRANSLATION_Y = "input.device.translation.y";
	private static final String DEVICE_TRANSLATION_Z = "input.device.translation.z";
	private static final String PROJECTION_PLANE = "projection.plane";
	private static final String PROJECTION_PERSPECTIVE = "projection.perspective";
	private static final String CAMERA_DISTANCE = "camera.distance";
	private static final String CAMERA_ANGLE = "camera.angle";
	
	private static final String PLANE_FLOOR_STR = "floor";
	private static final String PLANE_WALL_STR = "wall";
	
	private Properties prop;
	private String path;
	
	/**
	 * Loads eagerly, so every getter and setter depends on what FilesUtil.loadProperties returned
	 * for this path.
	 */
	public CalibrationPropertiesManager(String path)
	{
		this.path = path;
		load();
	}
	
	private void load()
	{
		prop = FilesUtil.loadProperties(path);
	}
	
	public void save()
	{
		// Writes back to the same path that was loaded, including any values changed through the
		// setters.
		FilesUtil.writeProperties(prop, path);
	}

	public float getDeviceAngle()
	{
		return Float.parseFloat(prop.getProperty(DEVICE_ANGLE));
	}
	
	public void setDeviceAngle(float deviceAngle)
	{
		prop.setProperty(DEVICE_ANGLE, Float.toString(deviceAngle));
	}
	
	public float getDevicePPURatio()
	{
		return Float.parseFloat(prop.getProperty(DEVICE_PPU_RATIO));
	}
	
	public void setDevicePPURatio(float ppuRatio)
	{
		prop.setProperty(DEVICE_PPU_RATIO, Float.toString(ppuRatio));
	}
	
	public float[] getTranslationCoordinates()
	{
		float[] result = new float[3];
		// The result is ordered x, y, z at indexes 0, 1 and 2, matching the argument order of
		// setTranslationCoordinates.
		result[0] = Float.parseFloat(prop.getProperty(DEVICE_TRANSLATION_X));
		result[1] = Float.parseFloat(prop.getProperty(DEVICE_TRANSLATION_Y));
		result[2] = Float.parseFloat(prop.getProperty(DEVICE_TRANSLATION_Z));
		return result;
	}
	
	public void setTranslationCoordinates(float x, float y, float z)
	{
		prop.setProperty(DEVICE_TRANSLATION_X, Float.toString(x));
		prop.setProperty(DEVICE_TRANSLATION_Y, Float.toString(y));
		prop.setProperty(DEVICE_TRANSLATION_Z, Float.toString(z));
	}
	
	public ProjectionPlane getProjectionPlane()
	{
		String plane = prop.getProperty(PROJECTION_PLANE);
		// Any value other than "floor", compared case-insensitively, reads as WALL, including a
		// missing key; "FLOOR" therefore gives FLOOR and "ceiling" gives WALL.
		if(plane != null && plane.equalsIgnoreCase(PLANE_FLOOR_STR))
		{
			return ProjectionPlane.FLOOR;
		}
		else // WALL (default)
		{
			return ProjectionPlane.WALL;
		}
	}
	
	public void setProjectionPlane(ProjectionPlane plane)
	{
		String planeStr = PLANE_WALL_STR;
		// Every plane other than FLOOR is written as "wall"; a null plane throws
		// NullPointerException here.
		if(plane.equals(ProjectionPlane.FLOOR))
		{
			planeStr = PLANE_FLOOR_STR;
		}
		prop.setProperty(PROJECTION_PLANE, planeStr);
	}
	
	public boolean isUsingPerspective()
	{
		String perspective = prop.getProperty(PROJECTION_PERSPECTIVE);
		// Only a case-insensitive "true" enables perspective; a missing key or any other text
		// reads as false.
		if(perspective != null && perspective.equalsIgnoreCase("true"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public void setUsingPerspective(boolean perspective)
	{
		if(perspective)
		{
			prop.setProperty(PROJECTION_PERSPECTIVE, "true");
		}
		else
		{
			prop.setProperty(PROJECTION_PERSPECTIVE, "false");
		}
	}

	public float getCameraDistance()
	{
		return Float.parseFloat(prop.getProperty(CAMERA_DISTANCE));
	}
	
	public void setCameraDistance(float distance)
	{
		prop.setProperty(CAMERA_DISTANCE, Float.toString(distance));
	}
	
	public float getCameraAngle()
	{
		return Float.parseFloat(prop.getProperty(CAMERA_ANGLE));
	}
	
	public void setCameraAngle(float angle)
	{
		prop.setProperty(CAMERA_ANGLE, Float.toString(angle));
	}
	
}
