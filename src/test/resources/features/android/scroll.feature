Feature: Scrolling

  Background:
    Given the device shows "scroll.xml"

  Scenario: scrolling down reveals an element below the window
    When I scroll down until ReportPage.emailField is displayed
    Then the device shows the node "//*[@resource-id='emailField']"

  Scenario: scrolling up reveals an element above the window
    When I scroll down until ReportPage.emailField is displayed
    And I scroll up until ReportPage.holderNameField is displayed
    Then the device shows the node "//*[@resource-id='holderNameField']"

  Scenario: scrolling down inside a scroll view reveals an element below it
    When I scroll down element ReportPage.scrollablePortionPage until ReportPage.emailField is displayed
    Then the device shows the node "//*[@resource-id='emailField']"

  Scenario: scrolling up inside a scroll view reveals an element above it
    When I scroll down element ReportPage.scrollablePortionPage until ReportPage.emailField is displayed
    And I scroll up element ReportPage.scrollablePortionPage until ReportPage.holderNameField is displayed
    Then the device shows the node "//*[@resource-id='holderNameField']"
