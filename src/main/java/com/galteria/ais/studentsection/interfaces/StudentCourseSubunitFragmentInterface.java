/*
 * Single no-argument callback whose behavior is defined entirely by the implementer.
 */
package com.galteria.ais.studentsection.interfaces;

public interface StudentCourseSubunitFragmentInterface {
    public void listAllChapterTwo();
}
