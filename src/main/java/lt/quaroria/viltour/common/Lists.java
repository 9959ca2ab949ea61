/*
 * Holds the app's fixed lookup tables and small helpers as static members, built once when the
 * class is first initialized. The tables map category image file names to icon and map-marker
 * drawables, HTML entity names to characters, and distance options to labels, and there are two
 * pools of decoration images. getIcon and getMarker read the two image tables and fall back to a
 * default drawable when a name has no entry. getRandomDeco picks from one of the decoration pools
 * according to the current month. Every table is a public collection whose contents can be
 * changed, and it is shared by all callers, so a write made anywhere changes what every later
 * lookup returns.
 */
package lt.quaroria.viltour.common;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

import lt.quaroria.viltour.R;

/**
 * Nothing here reads instance state; callers use the tables and helpers through the class name,
 * and the static blocks run in the order they appear.
 */
public class Lists {

    /**
     * Keys are image file names including ".png" and are matched exactly, letter case and
     * separators included. Several categories have both a spaced and a hyphenated spelling, so
     * either form resolves: "live music.png" and "live-music.png" both give icons_0033. A name
     * that is not listed, such as "Live-Music.png", has no entry, and getIcon then falls back to
     * its default. Some drawables serve more than one key; for example, icons_0024 is used by both
     * "antiques.png" and "gen-_0029_box.png".
     */
    public static final HashMap<String, Integer> ICONS = new HashMap<String, Integer>(); static {
        ICONS.put("adventure parks.png", R.drawable.icons_0002);
        ICONS.put("adventure-parks.png", R.drawable.icons_0002);
        ICONS.put("antiques.png", R.drawable.icons_0024);
        ICONS.put("aroundvilnius.png", R.drawable.icons_0043);
        ICONS.put("Bicycle-Hire.png", R.drawable.icons_0044);
        ICONS.put("Bicycle Hire.png", R.drawable.icons_0044);
        ICONS.put("billiards.png", R.drawable.icons_0031);
        ICONS.put("bookshops.png", R.drawable.icons_0066);
        ICONS.put("bowling.png", R.drawable.icons_0032);
        ICONS.put("cafes.png", R.drawable.icons_0040);
        ICONS.put("camping.png", R.drawable.icons_0008);
        ICONS.put("churces.png", R.drawable.icons_0065);
        ICONS.put("clubs and bars.png", R.drawable.icons_0036);
        ICONS.put("clubs-and-bars.png", R.drawable.icons_0036);
        ICONS.put("culture.png", R.drawable.icons_0011);
        ICONS.put("galleries.png", R.drawable.icons_0062);
        ICONS.put("golf.png", R.drawable.icons_0005);
        ICONS.put("Handicraft workshops.png", R.drawable.icons_0029);
        ICONS.put("Handicraft-workshops.png", R.drawable.icons_0029);
        ICONS.put("hostels.png", R.drawable.icons_0055);
        ICONS.put("linenamber.png", R.drawable.icons_0026);
        ICONS.put("lithuaniandesign.png", R.drawable.icons_0028);
        ICONS.put("live music.png", R.drawable.icons_0033);
        ICONS.put("live-music.png", R.drawable.icons_0033);
        ICONS.put("markets.png", R.drawable.icons_0025);
        ICONS.put("monuments.png", R.drawable.icons_0013);
        ICONS.put("museums.png", R.drawable.icons_0012);
        ICONS.put("other activities.png", R.drawable.icons_0010);
        ICONS.put("other-activities.png", R.drawable.icons_0010);
        ICONS.put("paintball.png", R.drawable.icons_0068);
        // Both "park.png" and "parks.png" are keys, and both resolve to icons_0069, so either name
        // gives the same icon.
        ICONS.put("park.png", R.drawable.icons_0069);
        ICONS.put("parks.png", R.drawable.icons_0069);
        ICONS.put("places.png", R.drawable.icons_0022);
        ICONS.put("playgrounds.png", R.drawable.icons_0071);
        ICONS.put("pubs.png", R.drawable.icons_0038);
        ICONS.put("restourants.png", R.drawable.icons_0041);
        ICONS.put("shopping.png", R.drawable.icons_0030);
        ICONS.put("shrines.png", R.drawable.icons_0063);
        ICONS.put("spa.png", R.drawable.icons_0000);
        ICONS.put("sportsclubs.png", R.drawable.icons_0006);
        ICONS.put("tennis.png", R.drawable.icons_0072);
        ICONS.put("top20.png", R.drawable.icons_0014);
        ICONS.put("viewpoints.png", R.drawable.icons_0057);
        ICONS.put("winebar.png", R.drawable.icons_0035);
        // The "gen-" keys run in sequence from 0000 to 0061, but their drawable numbers do not
        // follow that sequence, so the drawable cannot be worked out from the key. Each key added
        // here must also be added to MARKERS, or that category gets the default marker.
        ICONS.put("gen-_0000_pizza.png", R.drawable.icons_0039);
        ICONS.put("gen-_0001_cake.png", R.drawable.icons_0073);
        ICONS.put("gen-_0002_flower.png", R.drawable.icons_0074);
        ICONS.put("gen-_0003_money.png", R.drawable.icons_0076);
        ICONS.put("gen-_0004_free.png", R.drawable.icons_0077);
        ICONS.put("gen-_0005_marker.png", R.drawable.icons_0078);
        ICONS.put("gen-_0006_paperplane.png", R.drawable.icons_0079);
        ICONS.put("gen-_0007_gas.png", R.drawable.icons_0080);
        ICONS.put("gen-_0008_plane.png", R.drawable.icons_0081);
        ICONS.put("gen-_0009_boat.png", R.drawable.icons_0082);
        ICONS.put("gen-_0010_car.png", R.drawable.icons_0049);
        ICONS.put("gen-_0011_truck.png", R.drawable.icons_0083);
        ICONS.put("gen-_0012_bus.png", R.drawable.icons_0048);
        ICONS.put("gen-_0013_scooter.png", R.drawable.icons_0045);
        ICONS.put("gen-_0014_mail.png", R.drawable.icons_0084);
        ICONS.put("gen-_0015_wifi.png", R.drawable.icons_0085);
        ICONS.put("gen-_0016_music.png", R.drawable.icons_0086);
        ICONS.put("gen-_0017_soound.png", R.drawable.icons_0087);
        ICONS.put("gen-_0018_eat.png", R.drawable.icons_0042);
        ICONS.put("gen-_0019_bin.png", R.drawable.icons_0088);
        ICONS.put("gen-_0020_wheel.png", R.drawable.icons_0089);
        ICONS.put("gen-_0021_anchor.png", R.drawable.icons_0090);
        ICONS.put("gen-_0022_pic.png", R.drawable.icons_0091);
        ICONS.put("gen-_0023_aha.png", R.drawable.icons_0009);
        ICONS.put("gen-_0024_cone.png", R.drawable.icons_0092);
        ICONS.put("gen-_0025_glasses.png", R.drawable.icons_0093);
        ICONS.put("gen-_0026_barcode.png", R.drawable.icons_0094);
        ICONS.put("gen-_0027_lamp.png", R.drawable.icons_0095);
        // This key reuses icons_0026, which "linenamber.png" also uses. The other prize key,
        // "gen-_0036_prize.png", points to a different drawable, so the two prize names show
        // different images.
        ICONS.put("gen-_0028_prize.png", R.drawable.icons_0026);
        ICONS.put("gen-_0029_box.png", R.drawable.icons_0024);
        ICONS.put("gen-_0030_mallot.png", R.drawable.icons_0096);
        ICONS.put("gen-_0031_ticket.png", R.drawable.icons_0097);
        ICONS.put("gen-_0032_eur.png", R.drawable.icons_0098);
        ICONS.put("gen-_0033_bag.png", R.drawable.icons_0099);
        ICONS.put("gen-_0034_loft.png", R.drawable.icons_0101);
        ICONS.put("gen-_0035_house.png", R.drawable.icons_0100);
        ICONS.put("gen-_0036_prize.png", R.drawable.icons_0013);       // Taken from icons "monuments"
        ICONS.put("gen-_0037_medal.png", R.drawable.icons_0102);
        ICONS.put("gen-_0038_film.png", R.drawable.icons_0103);
        ICONS.put("gen-_0039_CD.png", R.drawable.icons_0104);
        ICONS.put("gen-_0040_line.png", R.drawable.icons_0105);
        // This key maps to icons_0018, the same drawable that getIcon returns for unknown names. A
        // lookup that finds this key and a lookup that finds nothing therefore look identical on
        // screen.
        ICONS.put("gen-_0041_!.png", R.drawable.icons_0018);
        ICONS.put("gen-_0042__.png", R.drawable.icons_0106);
        ICONS.put("gen-_0043_i.png", R.drawable.icons_0014);
        ICONS.put("gen-_0044_pc.png", R.drawable.icons_0107);
        ICONS.put("gen-_0045_laptop.png", R.drawable.icons_0108);
        ICONS.put("gen-_0046_umbrella.png", R.drawable.icons_0109);
        ICONS.put("gen-_0047_rain.png", R.drawable.icons_0110);
        ICONS.put("gen-_0048_cloud.png", R.drawable.icons_0111);
        ICONS.put("gen-_0049_leaf.png", R.drawable.icons_0112);
        ICONS.put("gen-_0050_flower.png", R.drawable.icons_0113);
        ICONS.put("gen-_0051_drop.png", R.drawable.icons_0114);
        ICONS.put("gen-_0052_scisoors.png", R.drawable.icons_0115);
        ICONS.put("gen-_0053_clock.png", R.drawable.icons_0116);
        ICONS.put("gen-_0054_loading.png", R.drawable.icons_0117);
        ICONS.put("gen-_0055_clock.png", R.drawable.icons_0118);
        ICONS.put("gen-_0056_key.png", R.drawable.icons_0027);
        ICONS.put("gen-_0057_briefcase.png", R.drawable.icons_0119);
        ICONS.put("gen-_0058_money.png", R.drawable.icons_0120);
        ICONS.put("gen-_0059_pig.png", R.drawable.icons_0061);
        ICONS.put("gen-_0060_cc.png", R.drawable.icons_0060);
        ICONS.put("gen-_0061_cart.png", R.drawable.icons_0075);
    }

    /**
     * Holds the same keys as ICONS. Each value is the "_mark" drawable with the same number as the
     * ICONS value for that key: "cafes.png" gives icons_0040 there and icons_0040_mark here. The
     * two maps are filled separately, so adding or renaming a category needs an edit in both, or
     * that category's icon and marker stop matching. A key that exists only in ICONS gets the
     * default marker from getMarker.
     */
    public static final HashMap<String, Integer> MARKERS = new HashMap<String, Integer>(); static {
        MARKERS.put("adventure parks.png", R.drawable.icons_0002_mark);
        MARKERS.put("adventure-parks.png", R.drawable.icons_0002_mark);
        MARKERS.put("antiques.png", R.drawable.icons_0024_mark);
        MARKERS.put("aroundvilnius.png", R.drawable.icons_0043_mark);
        MARKERS.put("Bicycle-Hire.png", R.drawable.icons_0044_mark);
        MARKERS.put("Bicycle Hire.png", R.drawable.icons_0044_mark);
        MARKERS.put("billiards.png", R.drawable.icons_0031_mark);
        MARKERS.put("bookshops.png", R.drawable.icons_0066_mark);
        MARKERS.put("bowling.png", R.drawable.icons_0032_mark);
        MARKERS.put("cafes.png", R.drawable.icons_0040_mark);
        MARKERS.put("camping.png", R.drawable.icons_0008_mark);
        MARKERS.put("churces.png", R.drawable.icons_0065_mark);
        MARKERS.put("clubs and bars.png", R.drawable.icons_0036_mark);
        MARKERS.put("clubs-and-bars.png", R.drawable.icons_0036_mark);
        MARKERS.put("culture.png", R.drawable.icons_0011_mark);
        MARKERS.put("galleries.png", R.drawable.icons_0062_mark);
        MARKERS.put("golf.png", R.drawable.icons_0005_mark);
        MARKERS.put("Handicraft workshops.png", R.drawable.icons_0029_mark);
        MARKERS.put("Handicraft-workshops.png", R.drawable.icons_0029_mark);
        MARKERS.put("hostels.png", R.drawable.icons_0055_mark);
        MARKERS.put("linenamber.png", R.drawable.icons_0026_mark);
        MARKERS.put("lithuaniandesign.png", R.drawable.icons_0028_mark);
        MARKERS.put("live music.png", R.drawable.icons_0033_mark);
        MARKERS.put("live-music.png", R.drawable.icons_0033_mark);
        MARKERS.put("markets.png", R.drawable.icons_0025_mark);
        MARKERS.put("monuments.png", R.drawable.icons_0013_mark);
        MARKERS.put("museums.png", R.drawable.icons_0012_mark);
        MARKERS.put("other activities.png", R.drawable.icons_0010_mark);
        MARKERS.put("other-activities.png", R.drawable.icons_0010_mark);
        MARKERS.put("paintball.png", R.drawable.icons_0068_mark);
        MARKERS.put("park.png", R.drawable.icons_0069_mark);
        MARKERS.put("parks.png", R.drawable.icons_0069_mark);
        MARKERS.put("places.png", R.drawable.icons_0022_mark);
        MARKERS.put("playgrounds.png", R.drawable.icons_0071_mark);
        MARKERS.put("pubs.png", R.drawable.icons_0038_mark);
        MARKERS.put("restourants.png", R.drawable.icons_0041_mark);
        MARKERS.put("shopping.png", R.drawable.icons_0030_mark);
        MARKERS.put("shrines.png", R.drawable.icons_0063_mark);
        MARKERS.put("spa.png", R.drawable.icons_0000_mark);
        MARKERS.put("sportsclubs.png", R.drawable.icons_0006_mark);
        MARKERS.put("tennis.png", R.drawable.icons_0072_mark);
        MARKERS.put("top20.png", R.drawable.icons_0014_mark);
        MARKERS.put("viewpoints.png", R.drawable.icons_0057_mark);
        MARKERS.put("winebar.png", R.drawable.icons_0035_mark);
        MARKERS.put("gen-_0000_pizza.png", R.drawable.icons_0039_mark);
        MARKERS.put("gen-_0001_cake.png", R.drawable.icons_0073_mark);
        MARKERS.put("gen-_0002_flower.png", R.drawable.icons_0074_mark);
        MARKERS.put("gen-_0003_money.png", R.drawable.icons_0076_mark);
        MARKERS.put("gen-_0004_free.png", R.drawable.icons_0077_mark);
        MARKERS.put("gen-_0005_marker.png", R.drawable.icons_0078_mark);
        MARKERS.put("gen-_0006_paperplane.png", R.drawable.icons_0079_mark);
        MARKERS.put("gen-_0007_gas.png", R.drawable.icons_0080_mark);
        MARKERS.put("gen-_0008_plane.png", R.drawable.icons_0081_mark);
        MARKERS.put("gen-_0009_boat.png", R.drawable.icons_0082_mark);
        MARKERS.put("gen-_0010_car.png", R.drawable.icons_0049_mark);
        MARKERS.put("gen-_0011_truck.png", R.drawable.icons_0083_mark);
        MARKERS.put("gen-_0012_bus.png", R.drawable.icons_0048_mark);
        MARKERS.put("gen-_0013_scooter.png", R.drawable.icons_0045_mark);
        MARKERS.put("gen-_0014_mail.png", R.drawable.icons_0084_mark);
        MARKERS.put("gen-_0015_wifi.png", R.drawable.icons_0085_mark);
        MARKERS.put("gen-_0016_music.png", R.drawable.icons_0086_mark);
        MARKERS.put("gen-_0017_soound.png", R.drawable.icons_0087_mark);
        MARKERS.put("gen-_0018_eat.png", R.drawable.icons_0042_mark);
        MARKERS.put("gen-_0019_bin.png", R.drawable.icons_0088_mark);
        MARKERS.put("gen-_0020_wheel.png", R.drawable.icons_0089_mark);
        MARKERS.put("gen-_0021_anchor.png", R.drawable.icons_0090_mark);
        MARKERS.put("gen-_0022_pic.png", R.drawable.icons_0091_mark);
        MARKERS.put("gen-_0023_aha.png", R.drawable.icons_0009_mark);
        MARKERS.put("gen-_0024_cone.png", R.drawable.icons_0092_mark);
        MARKERS.put("gen-_0025_glasses.png", R.drawable.icons_0093_mark);
        MARKERS.put("gen-_0026_barcode.png", R.drawable.icons_0094_mark);
        MARKERS.put("gen-_0027_lamp.png", R.drawable.icons_0095_mark);
        MARKERS.put("gen-_0028_prize.png", R.drawable.icons_0026_mark);
        MARKERS.put("gen-_0029_box.png", R.drawable.icons_0024_mark);
        MARKERS.put("gen-_0030_mallot.png", R.drawable.icons_0096_mark);
        MARKERS.put("gen-_0031_ticket.png", R.drawable.icons_0097_mark);
        MARKERS.put("gen-_0032_eur.png", R.drawable.icons_0098_mark);
        MARKERS.put("gen-_0033_bag.png", R.drawable.icons_0099_mark);
        MARKERS.put("gen-_0034_loft.png", R.drawable.icons_0101_mark);
        MARKERS.put("gen-_0035_house.png", R.drawable.icons_0100_mark);
        // This entry follows the same reuse as ICONS, giving the marker drawn for "monuments.png",
        // so icon and marker for this key stay paired.
        MARKERS.put("gen-_0036_prize.png", R.drawable.icons_0013_mark);
        MARKERS.put("gen-_0037_medal.png", R.drawable.icons_0102_mark);
        MARKERS.put("gen-_0038_film.png", R.drawable.icons_0103_mark);
        MARKERS.put("gen-_0039_CD.png", R.drawable.icons_0104_mark);
        MARKERS.put("gen-_0040_line.png", R.drawable.icons_0105_mark);
        MARKERS.put("gen-_0041_!.png", R.drawable.icons_0018_mark);
        MARKERS.put("gen-_0042__.png", R.drawable.icons_0106_mark);
        MARKERS.put("gen-_0043_i.png", R.drawable.icons_0014_mark);
        MARKERS.put("gen-_0044_pc.png", R.drawable.icons_0107_mark);
        MARKERS.put("gen-_0045_laptop.png", R.drawable.icons_0108_mark);
        MARKERS.put("gen-_0046_umbrella.png", R.drawable.icons_0109_mark);
        MARKERS.put("gen-_0047_rain.png", R.drawable.icons_0110_mark);
        MARKERS.put("gen-_0048_cloud.png", R.drawable.icons_0111_mark);
        MARKERS.put("gen-_0049_leaf.png", R.drawable.icons_0112_mark);
        MARKERS.put("gen-_0050_flower.png", R.drawable.icons_0113_mark);
        MARKERS.put("gen-_0051_drop.png", R.drawable.icons_0114_mark);
        MARKERS.put("gen-_0052_scisoors.png", R.drawable.icons_0115_mark);
        MARKERS.put("gen-_0053_clock.png", R.drawable.icons_0116_mark);
        MARKERS.put("gen-_0054_loading.png", R.drawable.icons_0117_mark);
        MARKERS.put("gen-_0055_clock.png", R.drawable.icons_0118_mark);
        MARKERS.put("gen-_0056_key.png", R.drawable.icons_0027_mark);
        MARKERS.put("gen-_0057_briefcase.png", R.drawable.icons_0119_mark);
        MARKERS.put("gen-_0058_money.png", R.drawable.icons_0120_mark);
        MARKERS.put("gen-_0059_pig.png", R.drawable.icons_0061_mark);
        MARKERS.put("gen-_0060_cc.png", R.drawable.icons_0060_mark);
        MARKERS.put("gen-_0061_cart.png", R.drawable.icons_0075_mark);
    }

    /**
     * Maps an HTML entity, including its leading & and trailing ;, to the character it stands for.
     * Keys are case-sensitive, so "&Auml;" and "&auml;" give different letters. HashMap iteration
     * order is not fixed, so code that replaces entities one by one over this map cannot rely on
     * order. For example, "&amp;lt;" becomes "<" if "&amp;" is replaced before "&lt;", and "&lt;"
     * otherwise.
     */
    public static final HashMap<String, String> HTML_ESCAPING_LIST = new HashMap<String, String>(); static {
        // Every value in this table is a single character, so each replacement makes the text
        // shorter. For example, the eight characters of "&eacute;" become one, which shifts the
        // offsets of all text after it.
        HTML_ESCAPING_LIST.put("&quot;",    "\"");
        HTML_ESCAPING_LIST.put("&amp;",     "&");
        HTML_ESCAPING_LIST.put("&lt;",      "<");
        HTML_ESCAPING_LIST.put("&gt;",      ">");
        // The value is U+00A0, not an ordinary space. String.trim() strips only characters up to
        // U+0020, and Java's "\\s" without UNICODE_CHARACTER_CLASS matches only ASCII whitespace.
        // Decoded non-breaking spaces therefore survive trimming and are not treated as separators
        // by splits on " " or "\\s".
        HTML_ESCAPING_LIST.put("&nbsp;",    "\u00A0");
        HTML_ESCAPING_LIST.put("&iexcl;",   "\u00A1");
        HTML_ESCAPING_LIST.put("&cent;",    "\u00A2");
        HTML_ESCAPING_LIST.put("&pound;",   "\u00A3");
        HTML_ESCAPING_LIST.put("&curren;",  "\u00A4");
        HTML_ESCAPING_LIST.put("&yen;",     "\u00A5");
        HTML_ESCAPING_LIST.put("&brvbar;",  "\u00A6");
        HTML_ESCAPING_LIST.put("&sect;",    "\u00A7");
        HTML_ESCAPING_LIST.put("&uml;",     "\u00A8");
        HTML_ESCAPING_LIST.put("&copy;",    "\u00A9");
        HTML_ESCAPING_LIST.put("&ordf;",    "\u00AA");
        HTML_ESCAPING_LIST.put("&laquo;",   "\u00AB");
        HTML_ESCAPING_LIST.put("&not;",     "\u00AC");
        // The soft hyphen usually renders as nothing. After decoding it stays in the string, so
        // length and equality checks count it even though it does not show.
        HTML_ESCAPING_LIST.put("&shy;",     "\u00AD");
        HTML_ESCAPING_LIST.put("&reg;",     "\u00AE");
        HTML_ESCAPING_LIST.put("&macr;",    "\u00AF");
        HTML_ESCAPING_LIST.put("&deg;",     "\u00B0");
        HTML_ESCAPING_LIST.put("&plusmn;",  "\u00B1");
        HTML_ESCAPING_LIST.put("&sup2;",    "\u00B2");
        HTML_ESCAPING_LIST.put("&sup3;",    "\u00B3");
        HTML_ESCAPING_LIST.put("&acute;",   "\u00B4");
        HTML_ESCAPING_LIST.put("&micro;",   "\u00B5");
        HTML_ESCAPING_LIST.put("&para;",    "\u00B6");
        HTML_ESCAPING_LIST.put("&middot;",  "\u00B7");
        HTML_ESCAPING_LIST.put("&cedil;",   "\u00B8");
        HTML_ESCAPING_LIST.put("&sup1;",    "\u00B9");
        HTML_ESCAPING_LIST.put("&ordm;",    "\u00BA");
        HTML_ESCAPING_LIST.put("&raquo;",   "\u00BB");
        HTML_ESCAPING_LIST.put("&frac14;",  "\u00BC");
        HTML_ESCAPING_LIST.put("&frac12;",  "\u00BD");
        HTML_ESCAPING_LIST.put("&frac34;",  "\u00BE");
        HTML_ESCAPING_LIST.put("&iquest;",  "\u00BF");
        HTML_ESCAPING_LIST.put("&Agrave;",  "\u00C0");
        HTML_ESCAPING_LIST.put("&Aacute;",  "\u00C1");
        HTML_ESCAPING_LIST.put("&Acirc;",   "\u00C2");
        HTML_ESCAPING_LIST.put("&Atilde;",  "\u00C3");
        HTML_ESCAPING_LIST.put("&Auml;",    "\u00C4");
        HTML_ESCAPING_LIST.put("&Aring;",   "\u00C5");
        HTML_ESCAPING_LIST.put("&AElig;",   "\u00C6");
        HTML_ESCAPING_LIST.put("&Ccedil;",  "\u00C7");
        HTML_ESCAPING_LIST.put("&Egrave;",  "\u00C8");
        HTML_ESCAPING_LIST.put("&Eacute;",  "\u00C9");
        HTML_ESCAPING_LIST.put("&Ecirc;",   "\u00CA");
        HTML_ESCAPING_LIST.put("&Euml;",    "\u00CB");
        HTML_ESCAPING_LIST.put("&Igrave;",  "\u00CC");
        HTML_ESCAPING_LIST.put("&Iacute;",  "\u00CD");
        HTML_ESCAPING_LIST.put("&Icirc;",   "\u00CE");
        HTML_ESCAPING_LIST.put("&Iuml;",    "\u00CF");
        HTML_ESCAPING_LIST.put("&ETH;",     "\u00D0");
        HTML_ESCAPING_LIST.put("&Ntilde;",  "\u00D1");
        HTML_ESCAPING_LIST.put("&Ograve;",  "\u00D2");
        HTML_ESCAPING_LIST.put("&Oacute;",  "\u00D3");
        HTML_ESCAPING_LIST.put("&Ocirc;",   "\u00D4");
        HTML_ESCAPING_LIST.put("&Otilde;",  "\u00D5");
        HTML_ESCAPING_LIST.put("&Ouml;",    "\u00D6");
        HTML_ESCAPING_LIST.put("&times;",   "\u00D7");
        HTML_ESCAPING_LIST.put("&Oslash;",  "\u00D8");
        HTML_ESCAPING_LIST.put("&Ugrave;",  "\u00D9");
        HTML_ESCAPING_LIST.put("&Uacute;",  "\u00DA");
        HTML_ESCAPING_LIST.put("&Ucirc;",   "\u00DB");
        HTML_ESCAPING_LIST.put("&Uuml;",    "\u00DC");
        HTML_ESCAPING_LIST.put("&Yacute;",  "\u00DD");
        HTML_ESCAPING_LIST.put("&THORN;",   "\u00DE");
        HTML_ESCAPING_LIST.put("&szlig;",   "\u00DF");
        HTML_ESCAPING_LIST.put("&agrave;",  "\u00E0");
        HTML_ESCAPING_LIST.put("&aacute;",  "\u00E1");
        HTML_ESCAPING_LIST.put("&acirc;",   "\u00E2");
        HTML_ESCAPING_LIST.put("&atilde;",  "\u00E3");
        HTML_ESCAPING_LIST.put("&auml;",    "\u00E4");
        HTML_ESCAPING_LIST.put("&aring;",   "\u00E5");
        HTML_ESCAPING_LIST.put("&aelig;",   "\u00E6");
        HTML_ESCAPING_LIST.put("&ccedil;",  "\u00E7");
        HTML_ESCAPING_LIST.put("&egrave;",  "\u00E8");
        HTML_ESCAPING_LIST.put("&eacute;",  "\u00E9");
        HTML_ESCAPING_LIST.put("&ecirc;",   "\u00EA");
        HTML_ESCAPING_LIST.put("&euml;",    "\u00EB");
        HTML_ESCAPING_LIST.put("&igrave;",  "\u00EC");
        HTML_ESCAPING_LIST.put("&iacute;",  "\u00ED");
        HTML_ESCAPING_LIST.put("&icirc;",   "\u00EE");
        HTML_ESCAPING_LIST.put("&iuml;",    "\u00EF");
        HTML_ESCAPING_LIST.put("&eth;",     "\u00F0");
        HTML_ESCAPING_LIST.put("&ntilde;",  "\u00F1");
        HTML_ESCAPING_LIST.put("&ograve;",  "\u00F2");
        HTML_ESCAPING_LIST.put("&oacute;",  "\u00F3");
        HTML_ESCAPING_LIST.put("&ocirc;",   "\u00F4");
        HTML_ESCAPING_LIST.put("&otilde;",  "\u00F5");
        HTML_ESCAPING_LIST.put("&ouml;",    "\u00F6");
        HTML_ESCAPING_LIST.put("&divide;",  "\u00F7");
        HTML_ESCAPING_LIST.put("&oslash;",  "\u00F8");
        HTML_ESCAPING_LIST.put("&ugrave;",  "\u00F9");
        HTML_ESCAPING_LIST.put("&uacute;",  "\u00FA");
        HTML_ESCAPING_LIST.put("&ucirc;",   "\u00FB");
        HTML_ESCAPING_LIST.put("&uuml;",    "\u00FC");
        HTML_ESCAPING_LIST.put("&yacute;",  "\u00FD");
        HTML_ESCAPING_LIST.put("&thorn;",   "\u00FE");
        HTML_ESCAPING_LIST.put("&yuml;",    "\u00FF");
        HTML_ESCAPING_LIST.put("&fnof;",    "\u0192");
        HTML_ESCAPING_LIST.put("&Alpha;",   "\u0391");
        HTML_ESCAPING_LIST.put("&Beta;",    "\u0392");
        HTML_ESCAPING_LIST.put("&Gamma;",   "\u0393");
        HTML_ESCAPING_LIST.put("&Delta;",   "\u0394");
        HTML_ESCAPING_LIST.put("&Epsilon;", "\u0395");
        HTML_ESCAPING_LIST.put("&Zeta;",    "\u0396");
        HTML_ESCAPING_LIST.put("&Eta;",     "\u0397");
        HTML_ESCAPING_LIST.put("&Theta;",   "\u0398");
        HTML_ESCAPING_LIST.put("&Iota;",    "\u0399");
        HTML_ESCAPING_LIST.put("&Kappa;",   "\u039A");
        HTML_ESCAPING_LIST.put("&Lambda;",  "\u039B");
        HTML_ESCAPING_LIST.put("&Mu;",      "\u039C");
        HTML_ESCAPING_LIST.put("&Nu;",      "\u039D");
        HTML_ESCAPING_LIST.put("&Xi;",      "\u039E");
        HTML_ESCAPING_LIST.put("&Omicron;", "\u039F");
        HTML_ESCAPING_LIST.put("&Pi;",      "\u03A0");
        HTML_ESCAPING_LIST.put("&Rho;",     "\u03A1");
        HTML_ESCAPING_LIST.put("&Sigma;",   "\u03A3");
        HTML_ESCAPING_LIST.put("&Tau;",     "\u03A4");
        HTML_ESCAPING_LIST.put("&Upsilon;", "\u03A5");
        HTML_ESCAPING_LIST.put("&Phi;",     "\u03A6");
        HTML_ESCAPING_LIST.put("&Chi;",     "\u03A7");
        HTML_ESCAPING_LIST.put("&Psi;",     "\u03A8");
        HTML_ESCAPING_LIST.put("&Omega;",   "\u03A9");
        HTML_ESCAPING_LIST.put("&alpha;",   "\u03B1");
        HTML_ESCAPING_LIST.put("&beta;",    "\u03B2");
        HTML_ESCAPING_LIST.put("&gamma;",   "\u03B3");
        HTML_ESCAPING_LIST.put("&delta;",   "\u03B4");
        HTML_ESCAPING_LIST.put("&epsilon;", "\u03B5");
        HTML_ESCAPING_LIST.put("&zeta;",    "\u03B6");
        HTML_ESCAPING_LIST.put("&eta;",     "\u03B7");
        HTML_ESCAPING_LIST.put("&theta;",   "\u03B8");
        HTML_ESCAPING_LIST.put("&iota;",    "\u03B9");
        HTML_ESCAPING_LIST.put("&kappa;",   "\u03BA");
        HTML_ESCAPING_LIST.put("&lambda;",  "\u03BB");
        HTML_ESCAPING_LIST.put("&mu;",      "\u03BC");
        HTML_ESCAPING_LIST.put("&nu;",      "\u03BD");
        HTML_ESCAPING_LIST.put("&xi;",      "\u03BE");
        HTML_ESCAPING_LIST.put("&omicron;", "\u03BF");
        HTML_ESCAPING_LIST.put("&pi;",      "\u03C0");
        HTML_ESCAPING_LIST.put("&rho;",     "\u03C1");
        // &sigmaf; is put before &sigma;, but the position in this block has no effect, because
        // lookups and replacements work by key and HashMap keeps no insertion order.
        HTML_ESCAPING_LIST.put("&sigmaf;",  "\u03C2");
        HTML_ESCAPING_LIST.put("&sigma;",   "\u03C3");
        HTML_ESCAPING_LIST.put("&tau;",     "\u03C4");
        HTML_ESCAPING_LIST.put("&upsilon;", "\u03C5");
        HTML_ESCAPING_LIST.put("&phi;",     "\u03C6");
        HTML_ESCAPING_LIST.put("&chi;",     "\u03C7");
        HTML_ESCAPING_LIST.put("&psi;",     "\u03C8");
        HTML_ESCAPING_LIST.put("&omega;",   "\u03C9");
        HTML_ESCAPING_LIST.put("&thetasym;","\u03D1");
        HTML_ESCAPING_LIST.put("&upsih;",   "\u03D2");
        HTML_ESCAPING_LIST.put("&piv;",     "\u03D6");
        HTML_ESCAPING_LIST.put("&bull;",    "\u2022");
        HTML_ESCAPING_LIST.put("&hellip;",  "\u2026");
        HTML_ESCAPING_LIST.put("&prime;",   "\u2032");
        HTML_ESCAPING_LIST.put("&Prime;",   "\u2033");
        HTML_ESCAPING_LIST.put("&oline;",   "\u203E");
        HTML_ESCAPING_LIST.put("&frasl;",   "\u2044");
        HTML_ESCAPING_LIST.put("&weierp;",  "\u2118");
        HTML_ESCAPING_LIST.put("&image;",   "\u2111");
        HTML_ESCAPING_LIST.put("&real;",    "\u211C");
        HTML_ESCAPING_LIST.put("&trade;",   "\u2122");
        HTML_ESCAPING_LIST.put("&alefsym;", "\u2135");
        HTML_ESCAPING_LIST.put("&larr;",    "\u2190");
        HTML_ESCAPING_LIST.put("&uarr;",    "\u2191");
        HTML_ESCAPING_LIST.put("&rarr;",    "\u2192");
        HTML_ESCAPING_LIST.put("&darr;",    "\u2193");
        HTML_ESCAPING_LIST.put("&harr;",    "\u2194");
        HTML_ESCAPING_LIST.put("&crarr;",   "\u21B5");
        HTML_ESCAPING_LIST.put("&lArr;",    "\u21D0");
        HTML_ESCAPING_LIST.put("&uArr;",    "\u21D1");
        HTML_ESCAPING_LIST.put("&rArr;",    "\u21D2");
        HTML_ESCAPING_LIST.put("&dArr;",    "\u21D3");
        HTML_ESCAPING_LIST.put("&hArr;",    "\u21D4");
        HTML_ESCAPING_LIST.put("&forall;",  "\u2200");
        HTML_ESCAPING_LIST.put("&part;",    "\u2202");
        HTML_ESCAPING_LIST.put("&exist;",   "\u2203");
        HTML_ESCAPING_LIST.put("&empty;",   "\u2205");
        HTML_ESCAPING_LIST.put("&nabla;",   "\u2207");
        HTML_ESCAPING_LIST.put("&isin;",    "\u2208");
        HTML_ESCAPING_LIST.put("&notin;",   "\u2209");
        HTML_ESCAPING_LIST.put("&ni;",      "\u220B");
        HTML_ESCAPING_LIST.put("&prod;",    "\u220F");
        HTML_ESCAPING_LIST.put("&sum;",     "\u2211");
        HTML_ESCAPING_LIST.put("&minus;",   "\u2212");
        HTML_ESCAPING_LIST.put("&lowast;",  "\u2217");
        HTML_ESCAPING_LIST.put("&radic;",   "\u221A");
        HTML_ESCAPING_LIST.put("&prop;",    "\u221D");
        HTML_ESCAPING_LIST.put("&infin;",   "\u221E");
        HTML_ESCAPING_LIST.put("&ang;",     "\u2220");
        HTML_ESCAPING_LIST.put("&and;",     "\u2227");
        HTML_ESCAPING_LIST.put("&or;",      "\u2228");
        HTML_ESCAPING_LIST.put("&cap;",     "\u2229");
        HTML_ESCAPING_LIST.put("&cup;",     "\u222A");
        HTML_ESCAPING_LIST.put("&int;",     "\u222B");
        HTML_ESCAPING_LIST.put("&there4;",  "\u2234");
        HTML_ESCAPING_LIST.put("&sim;",     "\u223C");
        HTML_ESCAPING_LIST.put("&cong;",    "\u2245");
        HTML_ESCAPING_LIST.put("&asymp;",   "\u2248");
        HTML_ESCAPING_LIST.put("&ne;",      "\u2260");
        HTML_ESCAPING_LIST.put("&equiv;",   "\u2261");
        HTML_ESCAPING_LIST.put("&le;",      "\u2264");
        HTML_ESCAPING_LIST.put("&ge;",      "\u2265");
        // No key can occur inside another, because each key starts with & and ends with ; and has
        // neither character in between. So "&sup;" never matches inside "&sup2;" or "&supe;", and
        // replacing one key never consumes part of a longer one.
        HTML_ESCAPING_LIST.put("&sub;",     "\u2282");
        HTML_ESCAPING_LIST.put("&sup;",     "\u2283");
        HTML_ESCAPING_LIST.put("&sube;",    "\u2286");
        HTML_ESCAPING_LIST.put("&supe;",    "\u2287");
        HTML_ESCAPING_LIST.put("&oplus;",   "\u2295");
        HTML_ESCAPING_LIST.put("&otimes;",  "\u2297");
        HTML_ESCAPING_LIST.put("&perp;",    "\u22A5");
        HTML_ESCAPING_LIST.put("&sdot;",    "\u22C5");
        HTML_ESCAPING_LIST.put("&lceil;",   "\u2308");
        HTML_ESCAPING_LIST.put("&rceil;",   "\u2309");
        HTML_ESCAPING_LIST.put("&lfloor;",  "\u230A");
        HTML_ESCAPING_LIST.put("&rfloor;",  "\u230B");
        HTML_ESCAPING_LIST.put("&lang;",    "\u2329");
        HTML_ESCAPING_LIST.put("&rang;",    "\u232A");
        HTML_ESCAPING_LIST.put("&loz;",     "\u25CA");
        HTML_ESCAPING_LIST.put("&spades;",  "\u2660");
        HTML_ESCAPING_LIST.put("&clubs;",   "\u2663");
        HTML_ESCAPING_LIST.put("&hearts;",  "\u2665");
        HTML_ESCAPING_LIST.put("&diams;",   "\u2666");
        // This block is not in code point order after the math symbols. Because HashMap ignores
        // insertion order, where an entry sits here changes nothing.
        HTML_ESCAPING_LIST.put("&OElig;",   "\u0152");
        HTML_ESCAPING_LIST.put("&oelig;",   "\u0153");
        HTML_ESCAPING_LIST.put("&Scaron;",  "\u0160");
        HTML_ESCAPING_LIST.put("&scaron;",  "\u0161");
        HTML_ESCAPING_LIST.put("&Yuml;",    "\u0178");
        HTML_ESCAPING_LIST.put("&circ;",    "\u02C6");
        HTML_ESCAPING_LIST.put("&tilde;",   "\u02DC");
        HTML_ESCAPING_LIST.put("&ensp;",    "\u2002");
        HTML_ESCAPING_LIST.put("&emsp;",    "\u2003");
        HTML_ESCAPING_LIST.put("&thinsp;",  "\u2009");
        // &zwnj;, &zwj;, &lrm; and &rlm; decode to zero-width format characters. They stay in the
        // result, invisible but counted by length(), and they make two strings that look alike
        // compare unequal.
        HTML_ESCAPING_LIST.put("&zwnj;",    "\u200C");
        HTML_ESCAPING_LIST.put("&zwj;",     "\u200D");
        HTML_ESCAPING_LIST.put("&lrm;",     "\u200E");
        HTML_ESCAPING_LIST.put("&rlm;",     "\u200F");
        HTML_ESCAPING_LIST.put("&ndash;",   "\u2013");
        HTML_ESCAPING_LIST.put("&mdash;",   "\u2014");
        HTML_ESCAPING_LIST.put("&lsquo;",   "\u2018");
        HTML_ESCAPING_LIST.put("&rsquo;",   "\u2019");
        HTML_ESCAPING_LIST.put("&sbquo;",   "\u201A");
        HTML_ESCAPING_LIST.put("&ldquo;",   "\u201C");
        HTML_ESCAPING_LIST.put("&rdquo;",   "\u201D");
        HTML_ESCAPING_LIST.put("&bdquo;",   "\u201E");
        HTML_ESCAPING_LIST.put("&dagger;",  "\u2020");
        HTML_ESCAPING_LIST.put("&Dagger;",  "\u2021");
        HTML_ESCAPING_LIST.put("&permil;",  "\u2030");
        HTML_ESCAPING_LIST.put("&lsaquo;",  "\u2039");
        HTML_ESCAPING_LIST.put("&rsaquo;",  "\u203A");
        // Any put with a key that already exists silently replaces the earlier value, so a second
        // entry for the same entity anywhere in this block wins over the first.
        HTML_ESCAPING_LIST.put("&euro;",    "\u20AC");
        // This is the only numeric reference in the table. Other spellings of the same apostrophe,
        // such as "&#39;" or "&#x27;", have no entry.
        HTML_ESCAPING_LIST.put("&#039;",     "'");

    }

    /**
     * Each constant's ordinal() follows declaration order: POI is 0, OBJECT is 1, NEAR_ME is 2 and
     * FAVORITES is 3. Inserting a constant before an existing one shifts the ordinals after it,
     * which matters wherever ordinals are stored or passed in place of the constant.
     */
    public static enum MAP_SHOW_TYPE { POI, OBJECT, NEAR_ME, FAVORITES }
    /**
     * Keys are distances in metres, matching their labels: 1000 is "1 km.". LinkedHashMap iterates
     * in insertion order, so keys come out ascending from 100 to 10000, followed by
     * Integer.MAX_VALUE. Any int distance is less than or equal to that last key, which is why
     * "All" sits there. A new range must be put in its sorted place in this block to keep the
     * order. Putting an existing key again changes its label but keeps its original position.
     */
    public static final LinkedHashMap<Integer,String> RANGES = new LinkedHashMap<Integer, String>(); static {
        RANGES.put(100, "100 m.");
        RANGES.put(300, "300 m.");
        RANGES.put(500, "500 m.");
        RANGES.put(1000, "1 km.");
        RANGES.put(3000, "3 km.");
        RANGES.put(5000, "5 km.");
        RANGES.put(10000, "10 km.");
        RANGES.put(Integer.MAX_VALUE, "All");
    };

    /**
     * The four outcomes carry no fields and differ only by identity and ordinal.
     */
    public static enum TWITTER_MESSAGE { SUCCESS, DUPLICATE, FAILED, CANCELLED };
    /**
     * Two constants with no fields; as with the other enums, ordinals follow declaration order.
     */
    public static enum TWITTER_FROM { TWITTER_POST, TWITTER_LOGIN }

    /**
     * Returns the ICONS drawable for an exact file name, or icons_0018 when no entry exists. A
     * null type also gives the default, because HashMap.get(null) returns null when no null key is
     * stored. The conditional mixes int and Integer, so its type is int, and res is unboxed only
     * on the non-null branch, so a miss cannot throw NullPointerException. For example,
     * "cafes.png" gives icons_0040 and "Cafes.png" gives icons_0018.
     */
    public static int getIcon(String type) {
        Integer res = ICONS.get(type);
        return (res == null) ? R.drawable.icons_0018 : res;
    }

    /**
     * Works the same way as getIcon over MARKERS, but the fallback is R.drawable.marker, which is
     * not one of the numbered "_mark" drawables. For example, "pubs.png" gives icons_0038_mark,
     * and a name missing from MARKERS gives marker.
     */
    public static int getMarker(String type) {
        Integer res = MARKERS.get(type);
        return (res == null) ? R.drawable.marker : res;
    }

    /**
     * The constants are lowercase, so name() returns strings such as "about_vilnius", and valueOf
     * accepts only that exact lowercase spelling.
     */
    public static enum TEXT_FORMS {vcc, contacts, emergency, about_vilnius, useful_info, transport, manual, about_creators, terms_of_use};

    /**
     * Chooses the decoration pool by the current month, then returns a uniformly random drawable
     * ID from that pool. Each call draws again, so two calls can return the same ID or different
     * ones.
     */
    public static int getRandomDeco() {
        // Calendar.getInstance() uses the default time zone and locale, so the month is the local
        // month on the device.
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH counts from zero (January is 0), so adding 1 gives 1 to 12.
        int mMonth = cal.get(Calendar.MONTH) + 1;
        int res;
        // The test is true only for months 3 to 8, March to August. In July, MONTH is 6, mMonth
        // becomes 7, and the summer pool is used. In February, mMonth is 2 and fails the first
        // test, so the general pool is used.
        if((mMonth > 2) && (mMonth < 9)) {
            // Math.random() returns a value in [0, 1). With 15 summer images the product lies in
            // [0, 15), and the int cast truncates it to an index from 0 to 14, always inside the
            // list.
            int random = (int)(Math.random() * DECO_SUMMER_IMG.size());
            res = DECO_SUMMER_IMG.get(random);
        } else {
            // With 11 general images the index is 0 to 10. Both pools must stay non-empty: with
            // size 0 the index is 0 and get(0) throws IndexOutOfBoundsException.
            int random = (int)(Math.random() * DECO_IMG.size());
            res = DECO_IMG.get(random);
        }
        return res;
    }

    /**
     * General decoration pool, used outside March to August. Entries are drawable resource IDs.
     */
    public static final ArrayList<Integer> DECO_IMG = new ArrayList<Integer>(); static {
        // This pool holds deco_img_01 to deco_img_11, and the summer pool holds deco_img_12 to
        // deco_img_26, so no image appears in both. Moving an ID from one list to the other
        // changes which season can show it.
        DECO_IMG.add(R.drawable.deco_img_01);
        DECO_IMG.add(R.drawable.deco_img_02);
        DECO_IMG.add(R.drawable.deco_img_03);
        DECO_IMG.add(R.drawable.deco_img_04);
        DECO_IMG.add(R.drawable.deco_img_05);
        DECO_IMG.add(R.drawable.deco_img_06);
        DECO_IMG.add(R.drawable.deco_img_07);
        DECO_IMG.add(R.drawable.deco_img_08);
        DECO_IMG.add(R.drawable.deco_img_09);
        DECO_IMG.add(R.drawable.deco_img_10);
        DECO_IMG.add(R.drawable.deco_img_11);
    }

    /**
     * The summer pool is used from March to August. It is declared after getRandomDeco, but the
     * static blocks run during class initialization, before any call from another class can reach
     * the method, so both lists are already filled when it reads them.
     */
    public static final ArrayList<Integer> DECO_SUMMER_IMG = new ArrayList<Integer>(); static {
        DECO_SUMMER_IMG.add(R.drawable.deco_img_12);
        DECO_SUMMER_IMG.add(R.drawable.deco_img_13);
        DECO_SUMMER_IMG.add(R.drawable.deco_img_14);
        DECO_SUMMER_IMG.add(R.drawable.deco_img_15);
        DECO_SUMMER_IMG.add(R.drawable.deco_img_16);
        DECO_SUMMER_IMG.add(R.drawable.deco_img_17);
        DECO_SUMMER_IMG.add(R.drawable.deco_img_18);
        DECO_SUMMER_IMG.add(R.drawable.deco_img_19);
        DECO_SUMMER_IMG.add(R.drawable.deco_img_20);
        DECO_SUMMER_IMG.add(R.drawable.deco_img_21);
        DECO_SUMMER_IMG.add(R.drawable.deco_img_22);
        DECO_SUMMER_IMG.add(R.drawable.deco_img_23);
        DECO_SUMMER_IMG.add(R.drawable.deco_img_24);
        DECO_SUMMER_IMG.add(R.drawable.deco_img_25);
        DECO_SUMMER_IMG.add(R.drawable.deco_img_26);
    }

}
