package com.lansara;

//This class is used for all types of location information
//used on the location pages.
//
// The Level value should be one of the following values:
//   1#Rental Location
//   2#Rental Location
//   3#City
//   4#State
//   5#Country
//
// The toString method returns the text to display in the list for this entry.

public class ClsLocListItem {
   public int Level;
   
   public String Address1;
   public String Address2;
   public String Phone;
   public String Lat;
   public String Long;
   public String City;
   public String StateCode;
   public String State;            
   public String Country;
   public String CountryCode;

   public String OAG;
   public String Miles;
   public String ServedBy;
   
   public String HoursOfOperation;

   @Override
   public String toString(){
      
	   // Levels 1 and 2 both show Address1. Any other Level, including the default 0, gives a
	   // single space rather than null.
	   if(Level==2 || Level==1) return Address1;
	   else if(Level==3) return City;
	   else if(Level==4) return State;
	   else if(Level==5) return Country;
	   else return " ";
   }
   
   // Checks that Lat and Long are present, numeric and within range.
   public boolean isValidLatLong()
   {
	   boolean result;
	   
	   // A null Lat or Long fails here, before any parsing.
	   result = (null != Lat);
	   if(result)
	   {
		   result = (null != Long);
	   }
	   
	   if(result)
	   {
		   try
		   {
			   double lat=Double.parseDouble(Lat);
			   double lon=Double.parseDouble(Long);
			   // The limits are inclusive: 90 and -180 pass, while 90.5 fails.
			   if(Math.abs(lat)>90)
				   result=false;
			   if(Math.abs(lon)>180)
				   result=false;
		   }
		   catch(Exception e)
		   {
			   // Text that is not a number, such as "N/A", ends up here.
			   result=false;
		   }
	   }
	   
	  return result;   
   }
}
