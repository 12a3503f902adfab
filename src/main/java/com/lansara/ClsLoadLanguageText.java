/*
 * Turns a two-letter country code into the interface languages offered for it, as two parallel
 * rows of display names and locale codes. GetData first replaces two shared static vectors with
 * empty ones. It then walks a long chain of exact string comparisons, and the matching branch
 * calls one to three Do_ helpers; each helper appends one name and its matching code to those
 * vectors. The order of the helper calls in a branch sets the column order of the result. Finally
 * GetData copies the vectors column by column into a new 2-by-n array.
 */
package com.lansara;

import java.lang.reflect.Array;
import java.util.Vector;

/**
 * Holds no instance state, since every member is static. The two vectors declared below act as
 * scratch space: one GetData call fills them, and the next call replaces them.
 */
public class ClsLoadLanguageText
{
    
    // Builds the list of selectable languages for the given country code.
    // Row 0 of the result holds the display names, row 1 the locale codes.
    public static String[][] GetData (String ctry)
    {
        // A new vector on every call drops the names left from the previous call; without it,
        // entries from earlier lookups would pile up and the returned array would grow with each
        // call. It must run before the chain below, because every Do_ helper writes straight into
        // this field.
        displayNames = new Vector<String>();
        // Reset together with displayNames so both vectors start at size 0. The copy loop reads
        // index i from both, so they must start at the same length and grow in lockstep.
        localeCodes = new Vector<String>();
        
        // Each test uses compareTo(...)==0, which is true only when both strings have exactly the
        // same characters, so matching is exact and case-sensitive. A code such as "us" or " US"
        // fails every test and reaches the final else, which gives English/Great Britain alone.
        // The first equal code wins and the later tests are skipped. ctry must not be null,
        // because the first compareTo call would throw NullPointerException. Example: "CH" runs
        // Do_deDE, Do_enGB and Do_frFR for three entries, while "US" runs Do_enUS then Do_esLA for
        // two.
        if(ctry.compareTo("AF")==0)Do_enUS();                                                                                                //      AFGHANISTAN
		else if(ctry.compareTo("AL")==0)Do_enGB();                                                                                               //      ALBANIA
		else if(ctry.compareTo("DZ")==0)Do_enGB();                                                                                               //      ALGERIA
		else if(ctry.compareTo("AS")==0)Do_enUS();                                                                                               //      AMERICAN SAMOA
		else if(ctry.compareTo("AO")==0)Do_enGB();                                                                                               //      ANGOLA
		else if(ctry.compareTo("AI")==0){ Do_enUS(); Do_esLA(); }                                                                                //      ANGUILLA
		else if(ctry.compareTo("AQ")==0)Do_enUS();                                                                                               //      ANTARCTICA
		else if(ctry.compareTo("AG")==0){ Do_enUS(); Do_esLA(); }                                                                                //      ANTIGUA AND BARBUDA
		else if(ctry.compareTo("AR")==0){ Do_enUS(); Do_esLA(); }                                                                                //      ARGENTINA
		else if(ctry.compareTo("AM")==0)Do_enGB();                                                                                               //      ARMENIA
		else if(ctry.compareTo("AW")==0){ Do_enUS(); Do_esLA(); }                                                                                //      ARUBA
		else if(ctry.compareTo("AU")==0)Do_enUS();                                                                                               //      AUSTRALIA
		else if(ctry.compareTo("AT")==0){ Do_deDE(); Do_enGB(); }                                                                                //      AUSTRIA
		else if(ctry.compareTo("AZ")==0)Do_enGB();                                                                                               //      AZERBAIJAN
		else if(ctry.compareTo("BS")==0){ Do_enUS(); Do_esLA(); }                                                                                //      BAHAMAS
		else if(ctry.compareTo("BH")==0)Do_enGB();                                                                                               //      BAHRAIN
		else if(ctry.compareTo("BD")==0)Do_enUS();                                                                                               //      BANGLADESH
		else if(ctry.compareTo("BB")==0){ Do_enUS(); Do_esLA(); }                                                                                //      BARBADOS
		else if(ctry.compareTo("BY")==0)Do_enGB();                                                                                               //      BELARUS
		else if(ctry.compareTo("BE")==0){ Do_enGB(); Do_frFR(); Do_nlNL(); }                                                                     //      BELGIUM
		else if(ctry.compareTo("BZ")==0){ Do_enUS(); Do_esLA(); }                                                                                //      BELIZE
		else if(ctry.compareTo("BJ")==0)Do_enGB();                                                                                               //      BENIN
		else if(ctry.compareTo("BM")==0){ Do_enUS(); Do_esLA(); }                                                                                //      BERMUDA
		else if(ctry.compareTo("BT")==0)Do_enUS();                                                                                               //      BHUTAN
		else if(ctry.compareTo("BO")==0){ Do_enUS(); Do_esLA(); }                                                                                //      BOLIVIA
		else if(ctry.compareTo("BA")==0)Do_enGB();                                                                                               //      BOSNIA AND HERCEGOVINA
		else if(ctry.compareTo("BW")==0)Do_enGB();                                                                                               //      BOTSWANA
		else if(ctry.compareTo("BR")==0){ Do_enUS(); Do_ptBR(); }                                                                                //      BRAZIL
		else if(ctry.compareTo("IO")==0)Do_enUS();                                                                                               //      BRITISH INDIAN OCEAN TERRITORY
		else if(ctry.compareTo("VG")==0){ Do_enUS(); Do_esLA(); }                                                                                //      BRITISH VIRGIN ISLANDS
		else if(ctry.compareTo("BN")==0)Do_enUS();                                                                                               //      BRUNEI DARUSSALAM
		else if(ctry.compareTo("BG")==0)Do_enGB();                                                                                               //      BULGARIA
		else if(ctry.compareTo("BF")==0)Do_enGB();                                                                                               //      BURKINA FASO
		else if(ctry.compareTo("BI")==0)Do_enGB();                                                                                               //      BURUNDI
		else if(ctry.compareTo("KH")==0)Do_enUS();                                                                                               //      CAMBODIA
		else if(ctry.compareTo("CM")==0)Do_enGB();                                                                                               //      CAMEROON
		else if(ctry.compareTo("CA")==0){ Do_enUS(); Do_frFR(); }                                                                                //      CANADA
		else if(ctry.compareTo("CV")==0)Do_enGB();                                                                                               //      CAPE VERDE
		else if(ctry.compareTo("KY")==0){ Do_enUS(); Do_esLA(); }                                                                                //      CAYMAN ISLANDS
		else if(ctry.compareTo("CF")==0)Do_enGB();                                                                                               //      CENTRAL AFRICAN REPUBLIC
		else if(ctry.compareTo("TD")==0)Do_enGB();                                                                                               //      CHAD
		else if(ctry.compareTo("CL")==0){ Do_enUS(); Do_esLA(); }                                                                                //      CHILE
		else if(ctry.compareTo("CN")==0)Do_enUS();                                                                                               //      CHINA
		else if(ctry.compareTo("CX")==0)Do_enUS();                                                                                               //      CHRISTMAS ISLAND
		else if(ctry.compareTo("CO")==0){ Do_enUS(); Do_esLA(); }                                                                                //      COLOMBIA
		else if(ctry.compareTo("KM")==0)Do_enGB();                                                                                               //      COMOROS
		else if(ctry.compareTo("CD")==0)Do_enGB();                                                                                               //      CONGO, THE DEMOCRATIC REPUBLIC OF THE
		else if(ctry.compareTo("CG")==0)Do_enGB();                                                                                               //      CONGO, REPUBLIC OF THE
		else if(ctry.compareTo("CK")==0)Do_enUS();                                                                                               //      COOK ISLANDS
		else if(ctry.compareTo("CR")==0){ Do_enUS(); Do_esLA(); }                                                                                //      COSTA RICA
		else if(ctry.compareTo("HR")==0)Do_enGB();                                                                                               //      CROATIA
		else if(ctry.compareTo("CY")==0)Do_enGB();                                                                                               //      CYPRUS
		else if(ctry.compareTo("CZ")==0){ Do_enGB(); Do_csCZ(); }                                                                                //      CZECH REPUBLIC
		else if(ctry.compareTo("DK")==0){ Do_enGB(); Do_dkDK(); }                                                                                //      DENMARK
		else if(ctry.compareTo("DJ")==0)Do_enGB();                                                                                               //      DJIBOUTI
		else if(ctry.compareTo("DM")==0){ Do_enUS(); Do_esLA(); }                                                                                //      DOMINICA
		else if(ctry.compareTo("DO")==0){ Do_enUS(); Do_esLA(); }                                                                                //      DOMINICAN REPUBLIC
		else if(ctry.compareTo("TL")==0)Do_enUS();                                                                                               //      EAST TIMOR
		else if(ctry.compareTo("EC")==0){ Do_enUS(); Do_esLA(); }                                                                                //      ECUADOR
		else if(ctry.compareTo("EG")==0)Do_enGB();                                                                                               //      EGYPT
		else if(ctry.compareTo("SV")==0){ Do_enUS(); Do_esLA(); }                                                                                //      EL SALVADOR
		else if(ctry.compareTo("GQ")==0)Do_enUS();                                                                                               //      EQUATORIAL GUINEA
		else if(ctry.compareTo("ER")==0)Do_enGB();                                                                                               //      ERITREA
		else if(ctry.compareTo("EE")==0)Do_enGB();                                                                                               //      ESTONIA
		else if(ctry.compareTo("ET")==0)Do_enGB();                                                                                               //      ETHIOPIA
		else if(ctry.compareTo("FK")==0){ Do_enUS(); Do_esLA(); }                                                                                //      FALKLAND ISLANDS (MALVINAS)
		else if(ctry.compareTo("FO")==0)Do_enGB();                                                                                               //      FAROE ISLANDS
		else if(ctry.compareTo("FJ")==0)Do_enUS();                                                                                               //      FIJI
		else if(ctry.compareTo("FI")==0){ Do_enGB(); Do_fiFI(); }                                                                                //      FINLAND
		else if(ctry.compareTo("FR")==0){ Do_frFR(); Do_enGB(); }                                                                                //      FRANCE
		else if(ctry.compareTo("GF")==0){ Do_enUS(); Do_esLA(); }                                                                                //      FRENCH GUIANA
		else if(ctry.compareTo("TF")==0)Do_enGB();                                                                                               //      FRENCH SOUTHERN TERRITORIES
		else if(ctry.compareTo("WF")==0)Do_enUS();                                                                                               //      WALLIS AND FUTUNA
		else if(ctry.compareTo("GA")==0)Do_enGB();                                                                                               //      GABON
		else if(ctry.compareTo("GM")==0)Do_enGB();                                                                                               //      GAMBIA
		else if(ctry.compareTo("GE")==0)Do_enGB();
                                                                                                      //      GEORGIA
		else if(ctry.compareTo("DE")==0){ Do_deDE(); Do_enGB(); }                                                                                //      GERMANY
		else if(ctry.compareTo("GH")==0)Do_enGB();                                                                                               //      GHANA
		else if(ctry.compareTo("GI")==0)Do_enGB();                                                                                               //      GIBRALTAR
		else if(ctry.compareTo("GR")==0)Do_enGB();                                                                                               //      GREECE
		else if(ctry.compareTo("GL")==0)Do_enGB();                                                                                               //      GREENLAND
		else if(ctry.compareTo("GD")==0){ Do_enUS(); Do_esLA(); }                                                                                //      GRENADA
		else if(ctry.compareTo("GP")==0){ Do_enUS(); Do_esLA(); }                                                                                //      GUADELOUPE
		else if(ctry.compareTo("GU")==0)Do_enUS();                                                                                               //      GUAM
		else if(ctry.compareTo("GT")==0){ Do_enUS(); Do_esLA(); }                                                                                //      GUATEMALA
		else if(ctry.compareTo("GN")==0)Do_enUS();                                                                                               //      GUINEA
		else if(ctry.compareTo("GW")==0)Do_enUS();                                                                                               //      GUINEA-BISSAU
		else if(ctry.compareTo("GY")==0){ Do_enUS(); Do_esLA(); }                                                                                //      GUYANA
		else if(ctry.compareTo("HT")==0){ Do_enUS(); Do_esLA(); }                                                                                //      HAITI
		else if(ctry.compareTo("HM")==0)Do_enUS();                                                                                               //      HEARD ISLAND AND MCDONALD ISLANDS
		else if(ctry.compareTo("HN")==0){ Do_enUS(); Do_esLA(); }                                                                                //      HONDURAS
		else if(ctry.compareTo("HK")==0)Do_enUS();                                                                                               //      HONG KONG
		else if(ctry.compareTo("HU")==0)Do_enGB();                                                                                               //      HUNGARY
		else if(ctry.compareTo("IS")==0)Do_enGB();                                                                                               //      ICELAND
		else if(ctry.compareTo("IN")==0)Do_enUS();                                                                                               //      INDIA
		else if(ctry.compareTo("ID")==0)Do_enUS();                                                                                               //      INDONESIA
		else if(ctry.compareTo("IR")==0)Do_enGB();                                                                                               //      IRAN, ISLAMIC REPUBLIC OF
		else if(ctry.compareTo("IQ")==0)Do_enGB();                                                                                               //      IRAQ
		else if(ctry.compareTo("IE")==0)Do_enGB();                                                                                               //      IRELAND
		else if(ctry.compareTo("IL")==0)Do_enGB();                                                                                               //      ISRAEL
		else if(ctry.compareTo("IT")==0){ Do_enGB(); Do_itIT(); }                                                                                //      ITALY
		else if(ctry.compareTo("CI")==0)Do_enGB();                                                                                               //      COTE D'IVOIRE
		else if(ctry.compareTo("JM")==0){ Do_enUS(); Do_esLA(); }                                                                                //      JAMAICA
		else if(ctry.compareTo("JP")==0){ Do_enUS(); Do_jaJP(); }                                                                                //      JAPAN
		else if(ctry.compareTo("JO")==0)Do_enGB();                                                                                               //      JORDAN
		else if(ctry.compareTo("KZ")==0)Do_enGB();                                                                                               //      KAZAKHSTAN
		else if(ctry.compareTo("KE")==0)Do_enGB();                                                                                               //      KENYA
		else if(ctry.compareTo("KI")==0)Do_enUS();                                                                                               //      KIRIBATI
		else if(ctry.compareTo("KW")==0)Do_enGB();                                                                                               //      KUWAIT
		else if(ctry.compareTo("KG")==0)Do_enGB();                                                                                               //      KYRGYZSTAN
		else if(ctry.compareTo("LA")==0)Do_enUS();                                                                                               //      LAO PEOPLE'S DEMOCRATIC REPUBLIC
		else if(ctry.compareTo("LV")==0)Do_enGB();                                                                                               //      LATVIA
		else if(ctry.compareTo("LB")==0)Do_enGB();                                                                                               //      LEBANON
		else if(ctry.compareTo("LS")==0)Do_enGB();                                                                                               //      LESOTHO
		else if(ctry.compareTo("LR")==0)Do_enGB();                                                                                               //      LIBERIA
		else if(ctry.compareTo("LY")==0)Do_enGB();                                                                                               //      LIBYAN ARAB JAMAHIRIYA
		else if(ctry.compareTo("LI")==0)Do_enGB();                                                                                               //      LIECHTENSTEIN
		else if(ctry.compareTo("LT")==0)Do_enGB();                                                                                               //      LITHUANIA
		else if(ctry.compareTo("LU")==0)Do_enGB();                                                                                               //      LUXEMBOURG
		else if(ctry.compareTo("MO")==0)Do_enUS();                                                                                               //      MACAO
		else if(ctry.compareTo("MK")==0)Do_enGB();                                                                                               //      MACEDONIA, THE FORMER YUGOSLAV REPUBLIC OF
		else if(ctry.compareTo("MG")==0)Do_enGB();                                                                                               //      MADAGASCAR
		else if(ctry.compareTo("MW")==0)Do_enGB();                                                                                               //      MALAWI
		else if(ctry.compareTo("MY")==0)Do_enUS();                                                                                               //      MALAYSIA
		else if(ctry.compareTo("MV")==0)Do_enUS();                                                                                               //      MALDIVES
		else if(ctry.compareTo("ML")==0)Do_enGB();                                                                                               //      MALI
		else if(ctry.compareTo("MT")==0)Do_enGB();                                                                                               //      MALTA
		else if(ctry.compareTo("MH")==0)Do_enUS();                                                                                               //      MARSHALL ISLANDS
		else if(ctry.compareTo("MQ")==0){ Do_enUS(); Do_esLA(); }                                                                                //      MARTINIQUE
		else if(ctry.compareTo("MR")==0)Do_enGB();                                                                                               //      MAURITANIA
		else if(ctry.compareTo("MU")==0)Do_enGB();                                                                                               //      MAURITIUS
		else if(ctry.compareTo("YT")==0)Do_enGB();                                                                                               //      MAYOTTE
		else if(ctry.compareTo("MX")==0){ Do_enUS(); Do_esLA(); }                                                                                //      MEXICO
		else if(ctry.compareTo("FM")==0)Do_enUS();                                                                                               //      MICRONESIA, FEDERATED STATES OF
		else if(ctry.compareTo("MD")==0)Do_enGB();                                                                                               //      MOLDOVA, REPUBLIC OF
		else if(ctry.compareTo("MC")==0)Do_enGB();                                                                                               //      MONACO
		else if(ctry.compareTo("MN")==0)Do_enUS();                                                                                               //      MONGOLIA
		else if(ctry.compareTo("ME")==0)Do_enGB();                                                                                               //      MONTENEGRO
		else if(ctry.compareTo("MS")==0){ Do_enUS(); Do_esLA(); }                                                                                //      MONTSERRAT
		else if(ctry.compareTo("MA")==0)Do_enGB();                                                                                               //      MOROCCO
		else if(ctry.compareTo("MZ")==0)Do_enGB();                                                                                               //      MOZAMBIQUE
		else if(ctry.compareTo("MM")==0)Do_enUS();                                                                                               //      MYANMAR
		else if(ctry.compareTo("NA")==0)Do_enGB();                                                                                               //      NAMIBIA
		else if(ctry.compareTo("NR")==0)Do_enUS();                                                                                               //      NAURU
		else if(ctry.compareTo("NP")==0)Do_enUS();                                                                                               //      NEPAL
		else if(ctry.compareTo("NL")==0){ Do_enGB(); Do_nlNL(); }                                                                                //      NETHERLANDS
		else if(ctry.compareTo("AN")==0){ Do_enUS(); Do_esLA(); }                                                                                //      NETHERLANDS ANTILLES
		else if(ctry.compareTo("NC")==0)Do_enUS();                                                                                               //      NEW CALEDONIA
		else if(ctry.compareTo("NZ")==0)Do_enUS();                                                                                               //      NEW ZEALAND
		else if(ctry.compareTo("NI")==0){ Do_enUS(); Do_esLA(); }                                                                                //      NICARAGUA
		else if(ctry.compareTo("NE")==0)Do_enGB();                                                                                               //      NIGER
		else if(ctry.compareTo("NG")==0)Do_enGB();                                                                                               //      NIGERIA
		else if(ctry.compareTo("NU")==0)Do_enUS();                                                                                               //      NIUE
		else if(ctry.compareTo("NF")==0)Do_enUS();                                                                                               //      NORFOLK ISLAND
		else if(ctry.compareTo("MP")==0)Do_enUS();                                                                                               //      NORTHERN MARIANA ISLANDS
		else if(ctry.compareTo("NO")==0){ Do_enGB(); Do_noNO(); }                                                                                //      NORWAY
		else if(ctry.compareTo("OM")==0)Do_enGB();                                                                                               //      OMAN
		else if(ctry.compareTo("PK")==0)Do_enUS();                                                                                               //      PAKISTAN
		else if(ctry.compareTo("PW")==0)Do_enUS();                                                                                               //      PALAU
		else if(ctry.compareTo("PA")==0){ Do_enUS(); Do_esLA(); }                                                                                //      PANAMA
		else if(ctry.compareTo("PG")==0)Do_enUS();                                                                                               //      PAPUA NEW GUINEA
		else if(ctry.compareTo("PY")==0){ Do_enUS(); Do_esLA(); }                                                                                //      PARAGUAY
		else if(ctry.compareTo("PE")==0){ Do_enUS(); Do_esLA(); }                                                                                //      PERU
		else if(ctry.compareTo("PH")==0)Do_enUS();                                                                                               //      PHILIPPINES
		else if(ctry.compareTo("PL")==0)Do_enGB();                                                                                               //      POLAND
		else if(ctry.compareTo("PT")==0){ Do_enGB(); Do_ptPT(); }                                                                                //      PORTUGAL
		else if(ctry.compareTo("PR")==0){ Do_enUS(); Do_esLA(); }                                                                                //      PUERTO RICO
		else if(ctry.compareTo("QA")==0)Do_enGB();                                                                                               //      QATAR
		else if(ctry.compareTo("RE")==0)Do_enGB();                                                                                               //      REUNION
		else if(ctry.compareTo("RO")==0)Do_enGB();                                                                                               //      ROMANIA
		else if(ctry.compareTo("RU")==0)Do_enGB();                                                                                               //      RUSSIAN FEDERATION
		else if(ctry.compareTo("RW")==0)Do_enGB();                                                                                               //      RWANDA
		else if(ctry.compareTo("KN")==0){ Do_enUS(); Do_esLA(); }                                                                                //      SAINT KITTS AND NEVIS
		else if(ctry.compareTo("WS")==0)Do_enUS();                                                                                               //      SAMOA
		else if(ctry.compareTo("SM")==0)Do_enGB();                                                                                               //      SAN MARINO
		else if(ctry.compareTo("ST")==0)Do_enGB();                                                                                               //      SAO TOME AND PRINCIPE
		else if(ctry.compareTo("SA")==0)Do_enGB();                                                                                               //      SAUDI ARABIA
		else if(ctry.compareTo("SN")==0)Do_enGB();                                                                                               //      SENEGAL
		else if(ctry.compareTo("RS")==0)Do_enGB();                                                                                               //      SERBIA
		else if(ctry.compareTo("SC")==0)Do_enGB();                                                                                               //      SEYCHELLES
		else if(ctry.compareTo("SL")==0)Do_enGB();                                                                                               //      SIERRA LEONE
		else if(ctry.compareTo("SG")==0)Do_enUS();                                                                                               //      SINGAPORE
		else if(ctry.compareTo("SK")==0)Do_enGB();                                                                                               //      SLOVAKIA
		else if(ctry.compareTo("SI")==0)Do_enGB();                                                                                               //      SLOVENIA
		else if(ctry.compareTo("SB")==0)Do_enUS();                                                                                               //      SOLOMON ISLANDS
		else if(ctry.compareTo("SO")==0)Do_enGB();                                                                                               //      SOMALIA
		else if(ctry.compareTo("ZA")==0)Do_enGB();                                                                                               //      SOUTH AFRICA
		else if(ctry.compareTo("GS")==0)Do_enGB();                                                                                               //      SOUTH GEORGIA AND SOUTH SANDWICH ISLANDS
		else if(ctry.compareTo("KR")==0){ Do_enUS(); Do_koKR(); }                                                                                //      SOUTH KOREA
		else if(ctry.compareTo("ES")==0){ Do_enGB(); Do_esES(); }                                                                                //      SPAIN
		else if(ctry.compareTo("LK")==0)Do_enUS();                                                                                               //      SRI LANKA
		else if(ctry.compareTo("BL")==0){ Do_enUS(); Do_esLA(); }                                                                                //      SAINT-BARTHÉLEMY
		else if(ctry.compareTo("SH")==0)Do_enGB();                                                                                               //      SAINT HELENA
		else if(ctry.compareTo("LC")==0){ Do_enUS(); Do_esLA(); }                                                                                //      SAINT LUCIA
		else if(ctry.compareTo("MF")==0){ Do_enUS(); Do_esLA(); }                                                                                //      SAINT-MARTIN (FRENCH PART)
		else if(ctry.compareTo("PM")==0)Do_enGB();                                                                                               //      SAINT PIERRE AND MIQUELON
		else if(ctry.compareTo("VC")==0){ Do_enUS(); Do_esLA(); }                                                                                //      SAINT VINCENT AND THE GRENADINES
		else if(ctry.compareTo("SD")==0)Do_enGB();                                                                                               //      SUDAN
		else if(ctry.compareTo("SR")==0){ Do_enUS(); Do_esLA(); }                                                                                //      SURINAME
		else if(ctry.compareTo("SZ")==0)Do_enGB();                                                                                               //      SWAZILAND
		else if(ctry.compareTo("SE")==0){ Do_enGB(); Do_svSE(); }                                                                                //      SWEDEN
		else if(ctry.compareTo("CH")==0){ Do_deDE(); Do_enGB(); Do_frFR(); }                                                                     //      SWITZERLAND
		else if(ctry.compareTo("SY")==0)Do_enGB();                                                                                               //      SYRIAN ARAB REPUBLIC
		else if(ctry.compareTo("PF")==0)Do_enUS();                                                                                               //      FRENCH POLYNESIA
		else if(ctry.compareTo("TW")==0)Do_enUS();                                                                                               //      TAIWAN, PROVINCE OF CHINA
		else if(ctry.compareTo("TJ")==0)Do_enUS();                                                                                               //      TAJIKISTAN
		else if(ctry.compareTo("TZ")==0)Do_enGB();                                                                                               //      TANZANIA, UNITED REPUBLIC OF
		else if(ctry.compareTo("TH")==0)Do_enUS();                                                                                               //      THAILAND
		else if(ctry.compareTo("TG")==0)Do_enGB();                                                                                               //      TOGO
		else if(ctry.compareTo("TK")==0)Do_enUS();                                                                                               //      TOKELAU
		else if(ctry.compareTo("TO")==0)Do_enUS();                                                                                               //      TONGA
		else if(ctry.compareTo("TT")==0){ Do_enUS(); Do_esLA(); }                                                                                //      TRINIDAD AND TOBAGO
		else if(ctry.compareTo("TN")==0)Do_enGB();                                                                                               //      TUNISIA
		else if(ctry.compareTo("TR")==0)Do_enGB();                                                                                               //      TURKEY
		else if(ctry.compareTo("TM")==0)Do_enUS();                                                                                               //      TURKMENISTAN
		else if(ctry.compareTo("TC")==0){ Do_enUS(); Do_esLA(); }                                                                                //      TURKS AND CAICOS ISLANDS
		else if(ctry.compareTo("TV")==0)Do_enUS();                                                                                               //      TUVALU
		else if(ctry.compareTo("UG")==0)Do_enGB();                                                                                               //      UGANDA
		else if(ctry.compareTo("UA")==0)Do_enGB();                                                                                               //      UKRAINE
		else if(ctry.compareTo("GB")==0)Do_enGB();                                                                                               //      UNITED KINGDOM
		else if(ctry.compareTo("US")==0){ Do_enUS(); Do_esLA(); }                                                                                //      UNITED STATES
		else if(ctry.compareTo("UY")==0){ Do_enUS(); Do_esLA(); }                                                                                //      URUGUAY
		else if(ctry.compareTo("UM")==0){ Do_enUS(); Do_esLA(); }                                                                                //      U.S. MINOR OUTLYING ISLANDS
		else if(ctry.compareTo("VI")==0){ Do_enUS(); Do_esLA(); }                                                                                //      U.S. VIRGIN ISLANDS
		else if(ctry.compareTo("UZ")==0)Do_enUS();                                                                                               //      UZBEKISTAN
		else if(ctry.compareTo("VU")==0)Do_enUS();                                                                                               //      VANUATU
		else if(ctry.compareTo("VA")==0)Do_enGB();                                                                                               //      HOLY SEE (VATICAN CITY STATE)
		else if(ctry.compareTo("VE")==0){ Do_enUS(); Do_esLA(); }                                                                                //      VENEZUELA
		else if(ctry.compareTo("VN")==0)Do_enUS();                                                                                               //      VIET NAM
		else if(ctry.compareTo("EH")==0)Do_enGB();                                                                                               //      WESTERN SAHARA
		else if(ctry.compareTo("YE")==0)Do_enGB();                                                                                               //      YEMEN
		else if(ctry.compareTo("ZR")==0)Do_enGB();                                                                                               //      ZAIRE
		else if(ctry.compareTo("ZM")==0)Do_enGB();                                                                                               //      ZAMBIA
		else if(ctry.compareTo("ZW")==0)Do_enGB();                                                                                               //      ZIMBABWE
		else Do_enGB();
        
        // Every branch, including the closing else, appends at least one entry, so the second
        // dimension is always between 1 and 3. For "BE", which calls three helpers, this is {2,
        // 3}.
        int[] dimensions = { 2, displayNames.size() };
        
        // With two dimensions, Array.newInstance creates a String[2][n] whose elements all start
        // as null. The cast holds because the component type is String and the array has exactly
        // two dimensions.
        String[][] answer = (String[][]) Array.newInstance(String.class, dimensions);

        // Uses displayNames.size() as the bound. localeCodes has the same size because every
        // helper adds exactly one element to each vector. Columns keep append order, so for "AT"
        // column 0 is German/deDE and column 1 is English/Great Britain/enGB.
        for (int i = 0; i < displayNames.size(); i++)
        {    
        	// Row 0 receives the readable labels; for "CA" this fills answer[0] with
        	// {"English/US", "French"}.
        	answer[0][i] = displayNames.elementAt(i);
        	// Row 1 receives the code at the same index, so answer[1][i] always belongs to the
        	// label in answer[0][i]; for "CA" answer[1] becomes {"enUS", "frFR"}.
        	answer[1][i] = localeCodes.elementAt(i);
        }
        
        // The caller gets a newly built array. The vectors stay referenced by the static fields
        // until the next GetData call replaces them.
        return answer;
    }
    
    /**
     * Package-visible list of display names, filled only through the Do_ helpers. It is null until
     * the first GetData call, so a helper called before then throws NullPointerException at
     * addElement. Vector.addElement does not check for duplicates, so a branch that called the
     * same helper twice would get two identical columns.
     */
    static Vector<String> displayNames;
    /**
     * Runs parallel to displayNames: index i here holds the code for the name at index i there.
     * This pairing lets GetData fill both rows of the result with a single index.
     */
    static Vector<String> localeCodes;

    
    /**
     * Appends English/US with code enUS. Many codes, such as "AU" and "IN", get it as their only
     * entry. Every branch that calls it calls it first, so it always sits in column 0.
     */
    static void Do_enUS()
    {
    	// The name goes in before the code, so the two vectors differ in length only between these
    	// two statements. For "MX" this label becomes answer[0][0].
    	displayNames.addElement("English/US");
    	// For "JP" this code ends up in answer[1][0], with "jaJP" after it in answer[1][1].
    	localeCodes.addElement("enUS");
    }
    
    /**
     * Appends English/Great Britain with code enGB. Besides the many codes that list it alone, it
     * is the fallback: the final else calls only this helper, so an unlisted code such as "XX"
     * returns a single column.
     */
    static void Do_enGB()
    {
    	// In the "FR" branch Do_frFR runs first, so this label lands in answer[0][1] rather than
    	// column 0; the same holds for "AT" and "DE" after German.
    	displayNames.addElement("English/Great Britain");
    	// For "CH" this code is the middle column: answer[1] is {"deDE", "enGB", "frFR"}.
    	localeCodes.addElement("enGB");
    }
    
    /**
     * Appends Spanish/Latin America with code esLA. Every branch that calls it calls Do_enUS just
     * before, so it always fills column 1 of a two-column result, for example for "AR", "PR" and
     * "US".
     */
    static void Do_esLA()
    {
    	// Only branches that name this helper get it; "BR" and "CA" pair English/US with other
    	// languages instead.
    	displayNames.addElement("Spanish/Latin America");
    	// For "MX" this gives answer[1] = {"enUS", "esLA"}.
    	localeCodes.addElement("esLA");
    }
    
    /**
     * Appends Spanish/Spain with code esES. The "ES" branch calls it after Do_enGB, so "ES" yields
     * English/Great Britain and then Spanish/Spain.
     */
    static void Do_esES()
    {
    	// This text differs from Do_esLA's, so the two Spanish variants can be told apart in row
    	// 0.
    	displayNames.addElement("Spanish/Spain");
    	// For "ES" this code sits at answer[1][1], the last column of a two-column result.
    	localeCodes.addElement("esES");
    }
    
    /**
     * Appends French with code frFR. Its column depends on the branch: 0 for "FR", 1 for "BE" and
     * "CA", and 2 for "CH".
     */
    static void Do_frFR()
    {
    	// Unlike the English, Spanish and Portuguese labels, this one names no region, so every
    	// branch that calls this helper shows the same text.
    	displayNames.addElement("French");
    	// For "BE" answer[1] becomes {"enGB", "frFR", "nlNL"}, which puts this code in the middle.
    	localeCodes.addElement("frFR");
    }
    
    /**
     * Appends Dutch with code nlNL. It is the last call in both the "BE" and "NL" branches, so it
     * takes column 2 for "BE" and column 1 for "NL".
     */
    static void Do_nlNL()
    {
    	// For "NL" this becomes answer[0][1], after English/Great Britain.
    	displayNames.addElement("Dutch");
    	// For "NL" the result is a String[2][2] with this code at answer[1][1].
    	localeCodes.addElement("nlNL");
    }
    	
    /**
     * Appends Portuguese/Brazil with code ptBR. The "BR" branch calls it after Do_enUS, so "BR"
     * yields two columns.
     */
    static void Do_ptBR()
    {
    	// For "BR" this label becomes answer[0][1].
    	displayNames.addElement("Portuguese/Brazil");
    	// Pairs with the label just added at index 1; answer[1] for "BR" is {"enUS", "ptBR"}.
    	localeCodes.addElement("ptBR");
    }
    
    /**
     * Appends Portuguese/Portugal with code ptPT. The "PT" branch calls it after Do_enGB.
     */
    static void Do_ptPT()
    {
    	// The region text differs from Do_ptBR's, so the two Portuguese entries stay
    	// distinguishable in row 0.
    	displayNames.addElement("Portuguese/Portugal"); 
    	// For "PT" answer[1] is {"enGB", "ptPT"}.
    	localeCodes.addElement("ptPT");
    }
        
    /**
     * Appends Chinese with code zhCN, following the same name-then-code pattern as the other
     * helpers.
     */
    static void Do_zhCN()
    {
    	// The name goes in first so that its index matches the index of the code added next.
    	displayNames.addElement("Chinese");           
    	// Added at the same index as "Chinese", which keeps the two vectors equal in size once the
    	// call returns.
    	localeCodes.addElement("zhCN");
    }
    
    /**
     * Appends Czech with code csCZ. The "CZ" branch calls it after Do_enGB, giving English/Great
     * Britain and then Czech.
     */
    static void Do_csCZ()
    {
    	// For "CZ" this label becomes answer[0][1].
    	displayNames.addElement("Czech");
    	// For "CZ" answer[1] is {"enGB", "csCZ"}.
    	localeCodes.addElement("csCZ");
    }
    
    /**
     * Appends Danish with code dkDK. The "DK" branch calls it after Do_enGB, so Danish is the
     * second of two columns.
     */
    static void Do_dkDK()
    {
    	// For "DK" this label becomes answer[0][1].
    	displayNames.addElement("Danish");
    	// The code string is stored exactly as written here; for "DK" answer[1] is {"enGB",
    	// "dkDK"}.
    	localeCodes.addElement("dkDK");
    }
    
    /**
     * Appends Finnish with code fiFI. The "FI" branch calls it after Do_enGB.
     */
    static void Do_fiFI()
    {
    	// For "FI" this label becomes answer[0][1].
    	displayNames.addElement("Finnish");
    	// For "FI" answer[1] is {"enGB", "fiFI"}.
    	localeCodes.addElement("fiFI");
    }
    
    /**
     * Appends German with code deDE. It is the first call in the "AT", "DE" and "CH" branches, so
     * German is column 0 for each of them.
     */
    static void Do_deDE()
    {
    	// For "DE" this label becomes answer[0][0], ahead of English/Great Britain.
    	displayNames.addElement("German");        
    	// For "AT" answer[1] is {"deDE", "enGB"}, and for "CH" the same pair is followed by
    	// "frFR".
    	localeCodes.addElement("deDE");
    }
    
    /**
     * Appends Italian with code itIT. The "IT" branch calls it after Do_enGB.
     */
    static void Do_itIT()
    {
    	// For "IT" this label becomes answer[0][1].
    	displayNames.addElement("Italian");
    	// For "IT" answer[1] is {"enGB", "itIT"}.
    	localeCodes.addElement("itIT");
    }
    
    /**
     * Appends Japanese with code jaJP. The "JP" branch calls it after Do_enUS, so Japan is paired
     * with US English rather than British English.
     */
    static void Do_jaJP()
    {
    	// For "JP" this label becomes answer[0][1].
    	displayNames.addElement("Japanese");
    	// For "JP" answer[1] is {"enUS", "jaJP"}.
    	localeCodes.addElement("jaJP");
    }
    
    /**
     * Appends Norwegian with code noNO. The "NO" branch calls it after Do_enGB.
     */
    static void Do_noNO()
    {
    	// For "NO" this label becomes answer[0][1].
    	displayNames.addElement("Norwegian");
    	// For "NO" answer[1] is {"enGB", "noNO"}.
    	localeCodes.addElement("noNO");
    }
    
    /**
     * Appends Korean with code koKR. The "KR" branch calls it after Do_enUS.
     */
    static void Do_koKR()
    {
    	// For "KR" this label becomes answer[0][1].
    	displayNames.addElement("Korean");                        
    	// For "KR" answer[1] is {"enUS", "koKR"}.
    	localeCodes.addElement("koKR");
    }
    
    /**
     * Appends Swedish with code svSE. The "SE" branch calls it after Do_enGB.
     */
    static void Do_svSE()
    {
    	// For "SE" this label becomes answer[0][1].
    	displayNames.addElement("Swedish");
    	// For "SE" answer[1] is {"enGB", "svSE"}.
    	localeCodes.addElement("svSE");
    }
}
