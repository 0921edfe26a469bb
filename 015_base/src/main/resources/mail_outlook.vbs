' Opens a new Outlook message. MailOutlook replaces each #...# placeholder with a VBScript string
' expression, and #ATTACHMENTS# with one objMail.Attachments.Add line per file.
Option Explicit
Dim objOutlook, objMail
Set objOutlook = CreateObject("Outlook.Application")
Set objMail = objOutlook.CreateItem(0)
objMail.To = #TO#
objMail.CC = #CC#
objMail.BCC = #BCC#
objMail.Subject = #SUBJECT#
objMail.Body = #BODY#
#ATTACHMENTS#
objMail.Display
