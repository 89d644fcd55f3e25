package mitavel.scholz.marine.core.utils;

/**
 * Calls no-argument methods by name.
 */
public class ReflectionsUtil
{
	/**
	 * @return The value of the property's getter, e.g. getName() for "name".
	 */
	public static Object invokeGetter(Object target, String property) throws Exception
	{
		return invokeMethod(target, "get" + Character.toUpperCase(property.charAt(0)) + property.substring(1));
	}
	
	/**
	 * @return The result of the named public no-argument method.
	 */
	public static Object invokeMethod(Object target, String methodName) throws Exception
	{
		return target.getClass().getMethod(methodName).invoke(target);
	}
}
