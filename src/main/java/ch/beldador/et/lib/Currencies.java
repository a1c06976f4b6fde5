/*
 * Holds a fixed table that maps integer ids to currency code strings in one SimpleIdList, built
 * once when the class initializes and shared by all callers. getCurrencies hands out that list,
 * and getCurrencyById looks an id up in it and returns the found item's text. Entries are listed
 * alphabetically by code, and ids 1 to 145 follow that order. Ids 146 (KGS), 147 (MNT) and 148
 * (UHA) sit at their alphabetical places with higher numbers, so an id is not a position in the
 * list. An id must stay bound to its code, since changing a number changes which code a stored id
 * resolves to.
 */
package ch.beldador.et.lib;

import ch.beldador.compos.IdListItem;
import ch.beldador.compos.SimpleIdList;
import ch.beldador.compos.SimpleIdListItem;

/**
 * Has only static members and no instance state; callers use the class directly.
 */
public class Currencies
{

  /**
   * Liefert die Daten
   *
   * @return die Liste aller Währungscodes
   */
  public static SimpleIdList getCurrencies()
  {
	// Returns the static list object itself, so every caller shares the same instance that
	// getCurrencyById searches.
	return list;
  }

  /**
   * Liefert den der Id zugeordneten Währungscode
   *
   * @param id die id
   */
  public static String getCurrencyById(int id)
  {
	// Finds the entry through getItemById, which matches on the item id, not the list position,
	// and returns its toString. Example: id 146 resolves to the entry created as (146, "KGS"),
	// even though that entry stands between ids 68 and 69 in the table.
	return list.getItemById(id)
		.toString();
  }

  /**
   * Die Liste aller bekannten Währungscodes
   */
  final static SimpleIdList list = new SimpleIdList(new IdListItem[] {
	  new SimpleIdListItem(1, "AED"),
	  new SimpleIdListItem(2, "ALL"),
	  new SimpleIdListItem(3, "ANG"),
	  new SimpleIdListItem(4, "AOA"),
	  new SimpleIdListItem(5, "ARS"),
	  new SimpleIdListItem(6, "ATS"),
	  new SimpleIdListItem(7, "AUD"),
	  new SimpleIdListItem(8, "BAM"),
	  new SimpleIdListItem(9, "BBD"),
	  new SimpleIdListItem(10, "BDT"),
	  new SimpleIdListItem(11, "BEF"),
	  new SimpleIdListItem(12, "BGN"),
	  new SimpleIdListItem(13, "BHD"),
	  new SimpleIdListItem(14, "BMD"),
	  new SimpleIdListItem(15, "BOB"),
	  new SimpleIdListItem(16, "BRL"),
	  new SimpleIdListItem(17, "BSD"),
	  new SimpleIdListItem(18, "BWP"),
	  new SimpleIdListItem(19, "BY"),
	  new SimpleIdListItem(20, "BZD"),
	  new SimpleIdListItem(21, "CAD"),
	  new SimpleIdListItem(22, "CDF"),
	  new SimpleIdListItem(23, "CHF"),
	  new SimpleIdListItem(24, "CLP"),
	  new SimpleIdListItem(25, "CNY"),
	  new SimpleIdListItem(26, "COP"),
	  new SimpleIdListItem(27, "CRC"),
	  new SimpleIdListItem(28, "CUP"),
	  new SimpleIdListItem(29, "CVE"),
	  new SimpleIdListItem(30, "CYP"),
	  new SimpleIdListItem(31, "CZK"),
	  new SimpleIdListItem(32, "DEM"),
	  new SimpleIdListItem(33, "DJF"),
	  new SimpleIdListItem(34, "DKK"),
	  new SimpleIdListItem(35, "DOP"),
	  new SimpleIdListItem(36, "DZD"),
	  new SimpleIdListItem(37, "EEK"),
	  new SimpleIdListItem(38, "EGP"),
	  new SimpleIdListItem(39, "ESP"),
	  new SimpleIdListItem(40, "ETB"),
	  new SimpleIdListItem(41, "EUR"),
	  new SimpleIdListItem(42, "FIM"),
	  new SimpleIdListItem(43, "FJD"),
	  new SimpleIdListItem(44, "FRF"),
	  new SimpleIdListItem(45, "GBP"),
	  new SimpleIdListItem(46, "GHC"),
	  new SimpleIdListItem(47, "GMD"),
	  new SimpleIdListItem(48, "GNF"),
	  new SimpleIdListItem(49, "GRD"),
	  new SimpleIdListItem(50, "GTQ"),
	  new SimpleIdListItem(51, "GYD"),
	  new SimpleIdListItem(52, "HKD"),
	  new SimpleIdListItem(53, "HNL"),
	  new SimpleIdListItem(54, "HRK"),
	  new SimpleIdListItem(55, "HTG"),
	  new SimpleIdListItem(56, "HUF"),
	  new SimpleIdListItem(57, "IDR"),
	  new SimpleIdListItem(58, "IEP"),
	  new SimpleIdListItem(59, "ILS"),
	  new SimpleIdListItem(60, "INR"),
	  new SimpleIdListItem(61, "IRR"),
	  new SimpleIdListItem(62, "ISK"),
	  new SimpleIdListItem(63, "ITL"),
	  new SimpleIdListItem(64, "JMD"),
	  new SimpleIdListItem(65, "JOD"),
	  new SimpleIdListItem(66, "JPY"),
	  new SimpleIdListItem(67, "KAZ"),
	  new SimpleIdListItem(68, "KES"),
	  new SimpleIdListItem(146, "KGS"),
	  new SimpleIdListItem(69, "KHR"),
	  new SimpleIdListItem(70, "KMF"),
	  new SimpleIdListItem(71, "KRW"),
	  new SimpleIdListItem(72, "KWD"),
	  new SimpleIdListItem(73, "KYD"),
	  new SimpleIdListItem(74, "LAK"),
	  new SimpleIdListItem(75, "LBP"),
	  new SimpleIdListItem(76, "LKR"),
	  new SimpleIdListItem(77, "LRD"),
	  new SimpleIdListItem(78, "LSL"),
	  new SimpleIdListItem(79, "LTL"),
	  new SimpleIdListItem(80, "LUF"),
	  new SimpleIdListItem(81, "LVL"),
	  new SimpleIdListItem(82, "LYD"),
	  new SimpleIdListItem(83, "MAD"),
	  new SimpleIdListItem(84, "MAK"),
	  new SimpleIdListItem(85, "MD"),
	  new SimpleIdListItem(86, "MGF"),
	  new SimpleIdListItem(87, "MKD"),
	  new SimpleIdListItem(88, "MMK"),
	  new SimpleIdListItem(147, "MNT"),
	  new SimpleIdListItem(89, "MOP"),
	  new SimpleIdListItem(90, "MRO"),
	  new SimpleIdListItem(91, "MTL"),
	  new SimpleIdListItem(92, "MUR"),
	  new SimpleIdListItem(93, "MVR"),
	  new SimpleIdListItem(94, "MWK"),
	  new SimpleIdListItem(95, "MXN"),
	  new SimpleIdListItem(96, "MYR"),
	  new SimpleIdListItem(97, "MZM"),
	  new SimpleIdListItem(98, "NAD"),
	  new SimpleIdListItem(99, "NGN"),
	  new SimpleIdListItem(100, "NIO"),
	  new SimpleIdListItem(101, "NLG"),
	  new SimpleIdListItem(102, "NOK"),
	  new SimpleIdListItem(103, "NPR"),
	  new SimpleIdListItem(104, "NZD"),
	  new SimpleIdListItem(105, "OMR"),
	  new SimpleIdListItem(106, "PAB"),
	  new SimpleIdListItem(107, "PEN"),
	  new SimpleIdListItem(108, "PHP"),
	  new SimpleIdListItem(109, "PKR"),
	  new SimpleIdListItem(110, "PLN"),
	  new SimpleIdListItem(111, "PTE"),
	  new SimpleIdListItem(112, "PYG"),
	  new SimpleIdListItem(113, "ROL"),
	  new SimpleIdListItem(114, "RUB"),
	  new SimpleIdListItem(115, "SAR"),
	  new SimpleIdListItem(116, "SCR"),
	  new SimpleIdListItem(117, "SDD"),
	  new SimpleIdListItem(118, "SEK"),
	  new SimpleIdListItem(119, "SGD"),
	  new SimpleIdListItem(120, "SIT"),
	  new SimpleIdListItem(121, "SKK"),
	  new SimpleIdListItem(122, "SOS"),
	  new SimpleIdListItem(123, "SRG"),
	  new SimpleIdListItem(124, "SVC"),
	  new SimpleIdListItem(125, "SYP"),
	  new SimpleIdListItem(126, "THB"),
	  new SimpleIdListItem(127, "TND"),
	  new SimpleIdListItem(128, "TRY"),
	  new SimpleIdListItem(129, "TTD"),
	  new SimpleIdListItem(130, "TWD"),
	  new SimpleIdListItem(131, "TZS"),
	  new SimpleIdListItem(132, "UGX"),
	  new SimpleIdListItem(148, "UHA"),
	  new SimpleIdListItem(133, "USD"),
	  new SimpleIdListItem(134, "UYU"),
	  new SimpleIdListItem(135, "VEB"),
	  new SimpleIdListItem(136, "VND"),
	  new SimpleIdListItem(137, "XAF"),
	  new SimpleIdListItem(138, "XCD"),
	  new SimpleIdListItem(139, "XOF"),
	  new SimpleIdListItem(140, "XPF"),
	  new SimpleIdListItem(141, "YER"),
	  new SimpleIdListItem(142, "YUM"),
	  new SimpleIdListItem(143, "ZAR"),
	  new SimpleIdListItem(144, "ZMK"),
	  new SimpleIdListItem(145, "ZWD")
  });
}
