/*
 * Appends the query parameters to a base address and fetches the result, which can be overridden
 * by a system property. It parses only the first group of the returned data set and stores the
 * table in m_answer.
 */
package com.lansara;

public class ClsGetWebServiceData implements Runnable{
	
	static String url= System.getProperty("lansara.server", "http://fyi.htzpartners.com") + "/HitHertzDotCom.aspx?";
	String m_parm;
	int m_number;
	String[][] m_answer;
	String m_func;
	public ClsGetWebServiceData(String parm, int nbr, String func )
	{	
		m_parm = parm;
		 // Only the first occurrence of the da language code is rewritten to dk.
		 if(m_parm.indexOf("&Language=da") > -1)
			    m_parm = m_parm.replaceFirst("&Language=da", "&Language=dk");
		m_number = nbr;
		m_func = func;
    }

	public void run() {
		String[][] answer = null;
		if(m_func.compareTo("GetData") ==0)
		{
			StringBuffer data = ClsGetFromURL.GetBuffer( url+ m_parm);
			ClsParser parser = new ClsParser();
			String[] sGroups = parser.parseDataSetGroups(data);
			//DataSet from web service.
			String[][] sResults =  null;
			sResults =  parser.parseDataSetFromGroup(new StringBuffer(sGroups[0]));
			if( sResults != null)
			{
				//transpose the parsed columns into rows
				answer = new String[m_number][sResults.length];
				for(int i = 0; i < m_number; i++) 
				{
					for(int j = 0; j<sResults.length; j++)
					{
						try{
							answer[i][j] = sResults[j][i];
						}catch(ArrayIndexOutOfBoundsException e){
							answer[i][j] = "";
						}
					}
				}
			}
			m_answer = answer;
		}
		else{
			StringBuffer data = ClsGetFromURL.GetBuffer( url+ m_parm);
			ClsParser parser = new ClsParser();
			String[] sGroups = parser.parseDataSetGroups(data);
			//DataSet from web service.
			String[][] sResults =  null;
			sResults =  parser.parseDataSetFromGroup(new StringBuffer(sGroups[0]));
			if( sResults != null)
			{
				// Any other function name keeps the parsed column layout untransposed.
				answer = sResults;
			}
			m_answer = answer;
			
		}
	}
	

}
