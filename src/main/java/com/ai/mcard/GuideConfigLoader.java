/*
 * Builds a sorted list of key/value pairs from an XML configuration file, trying one path and then
 * a second. parseConfig turns the document into a ListHolder with two lists: sections holding
 * labelled items with counts, and link entries that name a section and a count. loadEntries picks
 * one label per titled section, then adds a pair for each link whose section title and count
 * match, and sorts the result. loadEntriesOrDefaults catches any failure and instead returns pairs
 * for a fixed table of names whose files exist in one directory.
 */
package com.ai.mcard;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class GuideConfigLoader {

    private GuideConfigLoader() {
    }

    /**
     * Checked before fallbackFile, so when both exist only the primary is read.
     */
    private static final File primaryFile =
            new File(StringDecoder.decode(""));

    private static final File fallbackFile =
            new File(NfcStrings.xorDecode(""));

    public static List<KeyValuePair> loadEntries() throws Exception {
        String path;

        if (primaryFile.exists()) {
            path = primaryFile.getAbsolutePath();
        } else if (fallbackFile.exists()) {
            path = fallbackFile.getAbsolutePath();
        } else {
            // Having no config file is an error, which loadEntriesOrDefaults turns into its
            // fallback list.
            throw new RuntimeException(NfcStrings.xorDecode(""));
        }

        // parseConfig closes this stream itself in its finally block.
        ListHolder list = parseConfig(new FileInputStream(path));
        List<KeyValuePair> preset = new ArrayList<>();

        for (FamilyAppItem group : list.firstList) {
            if (group.title == null) {
                continue;
            }

            // Prefer the item with count 400, otherwise the last one is used.
            LabelItem label = null;
            // Example: items with counts 100, 400, 200 stop at the second; with counts 100 and
            // 200, label ends as the 200 item.
            Iterator<LabelItem> iterator = group.labels.iterator();
            while (iterator.hasNext()) {
                label = iterator.next();
                if (label.count == 400) {
                    break;
                }
            }

            // contains relies on KeyValuePair equality, so a repeated title/label pair is added
            // only once.
            if (!preset.contains(new KeyValuePair(group.title, label.label))) {
                preset.add(new KeyValuePair(group.title, label.label));
            }
        }

        // A count of 0 is what parseLink stores when the count attribute is missing, so such links
        // are skipped.
        for (MembershipItem link : list.secondList) {
            if (link.label == null || link.value == null || link.count == 0) {
                continue;
            }

            // Every section whose title equals the link value is searched, so a title shared by
            // several sections can yield several pairs. Within one section, only the first item
            // with the matching count is used, and these adds have no duplicate check.
            for (FamilyAppItem group : list.firstList) {
                if (group.title == null || !group.title.equals(link.value)) {
                    continue;
                }

                for (LabelItem item : group.labels) {
                    if (item.count == link.count) {
                        preset.add(new KeyValuePair(link.label, item.label));
                        break;
                    }
                }
            }
        }

        // An empty result counts as failure, so a file that parses but matches nothing also leads
        // to the fallback list.
        if (preset.isEmpty()) {
            throw new Exception(StringDecoder.decode(""));
        }

        Collections.sort(preset, new KeyValuePairComparator());
        return preset;
    }

    public static List<KeyValuePair> loadEntriesOrDefaults() {
        try {
            return loadEntries();
        } catch (Exception fallback) {
            String[][] mappings = {
                {NfcStrings.xorDecode(""), StringDecoder.decode("")},
                {NfcStrings.xorDecode(""), StringDecoder.decode("")},
                {NfcStrings.xorDecode(""), StringDecoder.decode("")},
                {NfcStrings.xorDecode(""), StringDecoder.decode("")},
                {NfcStrings.xorDecode(""), StringDecoder.decode("")},
                {NfcStrings.xorDecode(""), StringDecoder.decode("")},
                {NfcStrings.xorDecode(""), StringDecoder.decode("")},
                {NfcStrings.xorDecode(""), StringDecoder.decode("")},
                {NfcStrings.xorDecode(""), StringDecoder.decode("")}
            };

            List<KeyValuePair> fallbackList = new ArrayList<>();
            // Only mappings whose file exists in that directory are kept, so this list can be
            // empty, unlike the result of loadEntries.
            for (String[] mapping : mappings) {
                File file = new File(NfcStrings.xorDecode(""), mapping[1]);
                if (file.exists()) {
                    fallbackList.add(new KeyValuePair(mapping[0], file.getAbsolutePath()));
                }
            }
            return fallbackList;
        }
    }

    /**
     * Reads the whole stream and closes it in the finally block, even when parsing throws.
     */
    public static ListHolder parseConfig(InputStream in) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser take the encoding from the document.
            parser.setInput(in, null);
            // nextTag moves to the root start tag, which parseRoot requires before it reads
            // children.
            parser.nextTag();
            return parseRoot(parser);
        } finally {
            in.close();
        }
    }

    private static MembershipItem parseLink(XmlPullParser parser) throws XmlPullParserException, IOException {
        MembershipItem link = new MembershipItem();
        link.label = parser.getAttributeValue(null, StringDecoder.decode(""));
        link.value = parser.getAttributeValue(null, NfcStrings.xorDecode(""));

        // A non-numeric count throws NumberFormatException, which loadEntriesOrDefaults turns into
        // its fallback.
        String countAttr = parser.getAttributeValue(null, StringDecoder.decode(""));
        if (countAttr == null) {
            link.count = 0;
        } else {
            link.count = Integer.parseInt(countAttr);
        }

        // Consumes the rest of the link element through its end tag, so parseRoot resumes at the
        // next sibling.
        skipElement(parser);
        return link;
    }

    private static ListHolder parseRoot(XmlPullParser parser) throws XmlPullParserException, IOException {
        ListHolder holder = new ListHolder();
        // require throws if the current event is not a start tag with the expected root name.
        parser.require(XmlPullParser.START_TAG, null, NfcStrings.xorDecode(""));

        // Each child handler consumes its element through its end tag, so the END_TAG that ends
        // this loop is the root's.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();
            if (name.equals(StringDecoder.decode(""))) {
                holder.firstList.add(parseSection(parser));
            } else if (name.equals(NfcStrings.xorDecode(""))) {
                holder.secondList.add(parseLink(parser));
            } else {
                skipElement(parser);
            }
        }

        return holder;
    }

    private static FamilyAppItem parseSection(XmlPullParser parser) throws XmlPullParserException, IOException {
        String title = parser.getAttributeValue(null, StringDecoder.decode(""));
        String fromDate = parser.getAttributeValue(null, NfcStrings.xorDecode(""));
        String toDate = parser.getAttributeValue(null, StringDecoder.decode(""));

        List<LabelItem> items = new ArrayList<>();

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                if (parser.getName().equals(NfcStrings.xorDecode(""))) {
                    String countAttr = parser.getAttributeValue(null, StringDecoder.decode(""));
                    // Items without a count default to 400, the value loadEntries stops at. Such
                    // an item is chosen unless an earlier item also has 400.
                    int count = countAttr == null ? 400 : Integer.parseInt(countAttr);

                    boolean bold = NfcStrings.xorDecode("")
                            .equals(parser.getAttributeValue(null, StringDecoder.decode("")));

                    // nextText leaves the parser on this item's end tag, so the loop continues
                    // with the next sibling.
                    String text = parser.nextText();
                    // Each stored label is the decoded prefix followed by the element text.
                    String finalText = NfcStrings.xorDecode("") + text;

                    items.add(new LabelItem(finalText, count, bold));
                } else {
                    skipElement(parser);
                }
            }
        }

        return new FamilyAppItem(title, items, fromDate, toDate);
    }

    /**
     * Call it only while the parser is on a start tag. depth counts nested tags so the call
     * returns right after the matching end tag; for <a><b/></a>, depth goes 1, 2, 1, 0.
     */
    private static void skipElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        int depth = 1;
        while (depth > 0) {
            switch (parser.next()) {
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
            }
        }
    }
}
