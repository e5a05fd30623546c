Feature: Local detail page

  Background:
    Given the device shows "local.xml"

  Scenario: a remembered local name fills in the report
    When I remember LocalDetailPage.localName local data
    And I tap on element LocalDetailPage.compileReportButton
    Then I check the automatic filling of the field ReportPage.verifiedLocalField

  Scenario: every element of the local detail page is displayed
    When I check if all the local detail page elements are displayed properly
    Then the device shows the screen "detail"

  Scenario: the option buttons open their edit box, and deferring shows the deferred card
    When I check the functionality of LocalDetailPage.offSiteSepragLocation
    And I check the functionality of LocalDetailPage.criticLocation
    And I check the functionality of LocalDetailPage.delayAssessment
    Then the device shows the screen "deferred"

  Scenario: the first local is opened through its green check when it has no validated label
    Given the device shows "routedetail.xml"
    When I click the first local
    Then the device shows the screen "local"
