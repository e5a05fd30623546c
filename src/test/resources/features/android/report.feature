Feature: Report form

  Background:
    Given the device shows "form.xml"

  Scenario: a text is written in a search box
    When I write "Aereo" in the search box ReportPage.reportPageDropdownMenuSearchBox
    Then the device node "//*[@resource-id='reportPageDropdownMenuSearchBox']" has text "Aereo"

  Scenario: an address is written in a search box
    When I write address "via Roma" in the search box ReportPage.reportPageDropdownMenuSearchBox
    Then the device node "//*[@resource-id='reportPageDropdownMenuSearchBox']" has text "via Roma"

  Scenario: the VAT number of the local fills in the report
    Given the device shows "local.xml"
    When I remember LocalDetailPage.VATNumberLabel local data
    And I tap on element LocalDetailPage.compileReportButton
    Then I check the automatic filling of the field ReportPage.VATNumberField

  Scenario Outline: each page of the form is filled in
    When I fill in the fields on the "<page>" page
    Then the device node "//*[@resource-id='<field>']" has text "<value>"

    Examples:
      | page                     | field                  | value            |
      | company data             | companyNameField       | Test Company     |
      | local information        | localCapacityField     | 100              |
      | how many devices         | numberOfSpeakersField  | 1                |
      | repertoire performed     | trackField             | Hotel California |
      | declaration by the party | otherStatementsTextBox | test             |

  Scenario: an empty mandatory drop-down menu shows its error message
    Then if the drop-down menu ReportPage.sexDropdownMenu is not filled in, I check there is ViewingRoutesPage.noRouteAvailableMessage error message

  Scenario: the device list shrinks after a device is confirmed
    Given the device shows "devices.xml"
    When I count the number of items in the device list ReportPage.listDeviceButtons
    And I save the number of device buttons in the list
    And I tap on element ReportPage.confirmButton
    And I count the number of items in the device list ReportPage.listDeviceButtons
    Then I verify that the number of device buttons has reduced

  Scenario: an empty drop-down menu is filled in
    When if it is not filled in, I fill in the dropdown menu ReportPage.sexDropdownMenu
    Then the device node "//*[@resource-id='maleSexOption']" has checked "true"

  Scenario: an empty field is filled in
    When if it is not filled in, I fill in the field ReportPage.postalCodeField
    Then the device node "//*[@resource-id='postalCodeField']" has text "10126"

  Scenario: a filled field is cleared
    When if it is not filled in, I fill in the field ReportPage.emailField
    And I clear ReportPage.emailField field if filled in
    Then the device node "//*[@resource-id='emailField']" has text ""

  Scenario: a country that is not Italy is set to Italy
    When if the country of ReportPage.nationalityResidenceDropdownMenu is not Italy, then I select it
    Then the device node "//*[@resource-id='ItalyOption']" has checked "true"

  Scenario: a remembered field matches its summary row
    When if it is not filled in, I fill in the field ReportPage.palimpsestField
    And I remember ReportPage.palimpsestField field data of "repertoire performed" page
    Then I check the summary for the ReportPage.palimpsestSummary field of "repertoire performed" section

  Scenario: the holder summary is compared with the personal information page
    When if it is not filled in, I fill in the field ReportPage.holderNameField
    And I remember ReportPage.holderNameField field data of "personal information" page
    Then I check the summary for the ReportPage.holderNameSummary field of "holder" section

  Scenario: the device list is counted when its last device is confirmed
    Given the device shows "devices.xml"
    When I tap on element ReportPage.confirmButton
    And I count the number of items in the device list ReportPage.listDeviceButtons
    And I save the number of device buttons in the list
    And I tap on element ReportPage.confirmButton
    And I count the number of items in the device list ReportPage.listDeviceButtons
    Then I verify that the number of device buttons has reduced

  Scenario: every type of device is listed
    Given the device shows "devices.xml"
    Then I check that there are all types of devices

  Scenario: selected devices are deselected
    Given the device shows "deselect.xml"
    When I deselect devices if already selected
    Then the device shows the screen "deselected"
