/*
 * Holds a member list, each member with a name; with no setters, both fields stay null unless a
 * parser fills them by reflection.
 */
package com.dorrovik.ad.app.pojo;

import java.util.ArrayList;

/**
 * The server's answer to the team by level request: the members of the team at that level.
 */
public class INEWSTeamListPojo {
    private ArrayList<Data> data;

    public ArrayList<Data> getData() {
        return data;
    }

    public static class Data {
        private String name;

        public String getName() {
            return name;
        }
    }
}
