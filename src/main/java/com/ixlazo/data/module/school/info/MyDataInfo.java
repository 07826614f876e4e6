package com.ixlazo.data.module.school.info;

import java.util.List;

/** The body of usr/info: the user, the classes bound to, and the push tags. */
public class MyDataInfo {
    private MyInfo.Me me;
    private List<StudentClass> studentClasses;
    private List<String> tags;

    public MyInfo.Me getMe() {
        return me;
    }

    public List<StudentClass> getStudentClasses() {
        return studentClasses;
    }

    public List<String> getTags() {
        return tags;
    }

    public static class StudentClass {
        private String classesName;

        public String getClassesName() {
            return classesName;
        }
    }
}
