package com.galteria.ais.datamodels;

/**
 * Element type of the training-feedback course list. No member is read yet.
 */
public class CourseModel {
}
