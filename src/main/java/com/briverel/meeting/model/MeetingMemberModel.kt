/*
 * Declares an empty class with no fields or behaviour.
 */
package com.briverel.meeting.model

class MeetingMemberModel {
}
