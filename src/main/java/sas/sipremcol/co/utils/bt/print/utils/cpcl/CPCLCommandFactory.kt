package sas.sipremcol.co.utils.bt.print.utils.cpcl

object CPCLCommandFactory {

    /**
     * Stacks commands top to bottom: each added command gets posY = the height so far, then the
     * height grows by its getDots().
     */
    class Builder {
        private val commands = mutableListOf<CPCLCommand>()

        val data: List<CPCLCommand>
            get() = commands

        var height: Int = 0
            private set

        fun add(command: CPCLCommand) {
            command.posY = height
            height += command.getDots()
            commands.add(command)
        }
    }
}
