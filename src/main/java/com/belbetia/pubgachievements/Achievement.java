/*
 * Turns an achievements web page into Achievement objects and sorts them into two shared static
 * lists, one for achievements still in progress and one for completed ones. iconMapMaker must run
 * before any Achievement is built, because it creates both the icon lookup and the two lists that
 * the constructor reads and appends to. AchievementCreator parses the HTML with Jsoup and builds
 * one object per entry; each constructor call registers itself in the matching list. It then
 * appends one ad entry to the end of each list. clear empties both lists so that a fresh page can
 * be loaded into them.
 */
package com.belbetia.pubgachievements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Achievement {
    /**
     * Maps an exact achievement name to its drawable resource id; names missing from it get the
     * notfound icon.
     */
    private static Map<String, Integer> iconMap;
    /**
     * Filled by the constructor and createForAds, and read by the adapter and ListActivity. After
     * AchievementCreator runs, the last element of each list is the ad entry.
     */
    public static List<Achievement> achievementListProgressing, achievementListCompleted;
    public boolean isCompleted = false;
    public String name, subName, unlockTime = "";
    /**
     * currentPosition and maximumPosition are set only from progress text, so they stay 0 for
     * completed achievements.
     */
    public int currentPosition, maximumPosition, imageSource;

    /**
     * Builds the ad entry. It is marked completed so the adapter skips its progress bar. Unlike
     * the other constructor, it does not add itself to a list; createForAds does that.
     */
    public Achievement() {
        name = "admob";
        subName = "";
        isCompleted = true;
        imageSource = R.drawable.admob;
    }

    /**
     * A null unlock time keeps the empty-string default, and a null progress leaves both positions
     * at 0. The new object always lands in exactly one of the two static lists.
     */
    public Achievement(String _name, String _subName, boolean _isCompleted, String _unlockTime, String progress) {
        name = _name;
        subName = _subName;
        isCompleted = _isCompleted;
        if (_unlockTime != null)
            unlockTime = _unlockTime;
        if (progress != null)
            progressArranger(progress);

        // The lookup is case-sensitive and needs the text to match a key exactly, punctuation
        // included.
        if (iconMap.containsKey(name))
            imageSource = iconMap.get(name);
        else
            imageSource = R.drawable.notfound;

        if (isCompleted)
            achievementListCompleted.add(this);
        else
            achievementListProgressing.add(this);

    }

    /**
     * Strips spaces and thousands separators before splitting on the slash. For example, "1,234 /
     * 5,000" becomes "1234/5000", giving current 1234 and max 5000. Text without a slash throws
     * ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
     */
    private void progressArranger(String string) {

        string = string.replaceAll(" ", "");
        string = string.replaceAll(",", "");
        String[] array = string.split("/");
        currentPosition = Integer.parseInt(array[0]);
        maximumPosition = Integer.parseInt(array[1]);
    }

    /**
     * Only the first call builds the map and the lists; later calls return at once and keep the
     * existing list contents.
     */
    public static void iconMapMaker() {
        if (iconMap == null) {
            iconMap = new HashMap<String, Integer>();
            achievementListProgressing = new ArrayList<Achievement>();
            achievementListCompleted = new ArrayList<Achievement>();

            iconMap.put("Winner Winner Chicken Dinner!", R.drawable.winner);
            iconMap.put("Top 10", R.drawable.top10);
            iconMap.put("Pacifist", R.drawable.pacifist);
            iconMap.put("CQB Novice", R.drawable.cqbnovice);
            iconMap.put("Devil Inside Me", R.drawable.devil);
            iconMap.put("Blood on My Hands", R.drawable.blood);
            iconMap.put("Airborne", R.drawable.airborne);
            iconMap.put("Guardian Angel", R.drawable.guardian);
            iconMap.put("You Complete Me", R.drawable.you);
            iconMap.put("Health Junkie", R.drawable.health);
            iconMap.put("Last Survivor", R.drawable.last);
            iconMap.put("Dynamic Duo", R.drawable.dynamic);
            iconMap.put("Fantastic Four", R.drawable.fantastic);
            iconMap.put("CQB Master", R.drawable.cqbmaster);
            iconMap.put("CQB Expert", R.drawable.cqbexpert);
            iconMap.put("Marksman Master", R.drawable.marksmanmaster);
            iconMap.put("Marksman Expert", R.drawable.marksmanexpert);
            iconMap.put("Marksman Novice", R.drawable.marksmannovice);
            iconMap.put("Nade King Master", R.drawable.nadekingmaster);
            iconMap.put("Nade King Expert", R.drawable.nadekingexpert);
            iconMap.put("Nade King Novice", R.drawable.nadekingnovice);
            iconMap.put("Long and Winding Road", R.drawable.longg);
            iconMap.put("Collateral Damage", R.drawable.collateral);
            iconMap.put("The First Rule Is…", R.drawable.thefirst);
            iconMap.put("Killing Spree", R.drawable.killing);
            iconMap.put("Trigonometry Involved", R.drawable.trigonometry);
            iconMap.put("Okay, Now I'm Ready", R.drawable.okay);
            iconMap.put("First Blood", R.drawable.firstblood);
            iconMap.put("Shoot the Knee", R.drawable.shoot);
            iconMap.put("First Come, First Served", R.drawable.firstcome);
            iconMap.put("Agent 48", R.drawable.agent);
            iconMap.put("Now You See Me, Now You Don't", R.drawable.now);
            iconMap.put("Fury Road", R.drawable.fury);
            iconMap.put("Ghost", R.drawable.ghost);
            iconMap.put("Don't Pan Me Bro!", R.drawable.dont);
            iconMap.put("Fast and Furious", R.drawable.fast);
            iconMap.put("Cruising with the Enemy", R.drawable.cruising);
        }

    }

    /**
     * Both lists are created together in iconMapMaker, so checking one covers both. Before that
     * method has run, this does nothing.
     */
    public static void clear() {
        if (achievementListProgressing != null) {
            achievementListProgressing.clear();
            achievementListCompleted.clear();
        }
    }


    /**
     * Each achieveTxtHolder element's first child holds either [unlock time, name, description]
     * for completed achievements or [name, description, progress] for ones in progress.
     */
    public static void AchievementCreator(String response) {

        Document document = Jsoup.parse(response);
        Elements elements = document.getElementsByClass("achieveTxtHolder");
        for (Element element : elements) {
            String name, subName, progress = null, unlockTime = null;
            boolean isCompleted = false;
            // The class of the first inner element decides the layout: an achieveUnlockTime
            // element marks a completed entry.
            if (element.child(0).child(0).className().equals("achieveUnlockTime")) {
                isCompleted = true;
                unlockTime = element.child(0).child(0).text();
                name = element.child(0).child(1).text();
                subName = element.child(0).child(2).text();
            } else {
                isCompleted = false;
                name = element.child(0).child(0).text();
                subName = element.child(0).child(1).text();
                progress = element.child(0).child(2).text();
            }


            new Achievement(name, subName, isCompleted, unlockTime, progress);
        }
        // Runs after the loop, so the ad entry is always the last element of each list.
        createForAds();
    }

    private static void createForAds() {
        achievementListProgressing.add(new Achievement());
        achievementListCompleted.add(new Achievement());
    }
}
