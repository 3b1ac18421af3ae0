/*
 * Unchecked, final exception type carrying an optional message.
 */
package unnamed;

public final class AppException extends RuntimeException 
{
	
	
	public AppException() 
	{
		super();
	}
	
	
	public AppException(String t) 
	{
		super(t);
	}

}
