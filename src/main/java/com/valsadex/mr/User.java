/*
 * Holds one user's phone, name, email, weixin, male flag, address, date and detail values. Each
 * field is public and has a get/set pair that reads or assigns it directly, with no checks.
 */
package com.valsadex.mr;

public class User 
{ 
	public String m_phone; 
	public String m_name; 

	public String m_email; 
	public String m_weixin;

	/**
	 * Stored as an int. Nothing in the class limits its range.
	 */
	public int m_male;

	public String m_address; 
	public String m_date; 
	public String m_detail; 

	/**
	 * The setters store the given reference as is, null included. Because the fields are public,
	 * code can also change them without going through these methods.
	 */
	public String getphone() { 
	    return m_phone; 
	} 
	public void setphone(String phone) 
	{ 
		m_phone = phone; 
	} 
	
	public String getname() { 
	    return m_name; 
	} 
	public void setname(String name) 
	{ 
		m_name = name; 
	}

	public String getemail() { 
	    return m_email; 
	} 
	public void setemail(String email) 
	{ 
	  m_email = email; 
	} 
	public String getweixin() { 
	    return m_weixin; 
	} 
	public void setweixin(String weixin) 
	{ 
	  m_weixin = weixin; 
	} 

	public int getmale() { 
	    return m_male; 
	} 
	public void setmale(int male) 
	{ 
	  m_male = male; 
	} 

	public String getaddress() { 
	    return m_address; 
	} 
	public void setaddress(String address) 
	{ 
		  m_address = address; 
	} 
	
	public String getdate() { 
	    return m_date; 
	} 
	public void setdate(String date) 
	{ 
	  m_date = date; 
	} 
	public String getdetail() { 
	    return m_detail; 
	} 
	public void setdetail(String detail) 
	{ 
	  m_detail = detail; 
	} 
}
