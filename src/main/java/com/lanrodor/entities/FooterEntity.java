/*
 * Footer item that equals another FooterEntity with the same int type; any other object falls back
 * to identity comparison.
 */
package com.lanrodor.entities;

public class FooterEntity 
{
	public FooterEntity() 
	{

	}
	
	public int type;
	
	public interface Type
	{
		
	}

	@Override
	public boolean equals(Object o) 
	{
		if(o instanceof FooterEntity)
			return type == ((FooterEntity)o).type;
		else
			return super.equals(o);
	}
}
